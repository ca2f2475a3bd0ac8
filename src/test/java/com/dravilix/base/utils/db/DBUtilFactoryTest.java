/*
 * Exercises DBUtilFactory with a helper factory that registers one DAO. Repeated requests with the
 * same arguments return the same DBUtil, release() closes its database, and a later request with a
 * higher version runs the DAO's upgrade without losing rows. The order matters: the version 1
 * database must be created and released before version 2 is requested, or no upgrade would run.
 */
package com.dravilix.base.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBUtilFactoryTest {
    /**
     * Creates the note table on first creation; each upgrade adds one column named after the new
     * version, so going from 1 to 2 adds v2.
     */
    public static class NoteDao implements IDatabaseDao {
        @Override
        public void createDao(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY, text TEXT)");
        }

        @Override
        public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("ALTER TABLE note ADD COLUMN v" + newVersion + " INTEGER");
        }
    }

    public static class NoteFactory implements ISQLiteHelperFactory {
        @Override
        public BasicSQLiteHelper createSQLiteHelper(Context context, Object... params) {
            // params arrive in getDBUtil's trailing order, name then version, and are cast
            // unchecked, so other argument types would throw ClassCastException.
            BasicSQLiteHelper helper = new BasicSQLiteHelper(context, (String) params[0], null, (Integer) params[1]);
            helper.registerDao(NoteDao.class);
            return helper;
        }
    }

    /**
     * LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
     * getColumnIndex gives -1 only for a missing column.
     */
    private static boolean hasColumn(SQLiteDatabase db, String column) {
        Cursor c = db.rawQuery("SELECT * FROM note LIMIT 0", null);
        boolean has = c.getColumnIndex(column) >= 0;
        c.close();
        return has;
    }

    @Test
    public void helperCreatesAndUpgradesRegisteredDaos() {
        Context context = RuntimeEnvironment.getApplication();
        DBUtil first = DBUtilFactory.getDBUtil(context, NoteFactory.class, "notes.db", 1);
        assertSame(first, DBUtilFactory.getDBUtil(context, NoteFactory.class, "notes.db", 1));
        SQLiteDatabase db = first.getWritableDatabase();
        db.execSQL("INSERT INTO note (text) VALUES (?)", new Object[]{"hi"});
        assertFalse(hasColumn(db, "v2"));

        // Release must close the handle obtained earlier, which the next assertion checks, and
        // must drop the cached instance so a new one is built.
        DBUtilFactory.release();
        assertFalse(db.isOpen());

        // Same file at version 2, so the helper runs upgradeDao and adds v2, while the row
        // inserted at version 1 must survive.
        DBUtil second = DBUtilFactory.getDBUtil(context, NoteFactory.class, "notes.db", 2);
        assertNotSame(first, second);
        db = second.getWritableDatabase();
        assertTrue(hasColumn(db, "v2"));
        Cursor c = db.rawQuery("SELECT text FROM note", null);
        assertTrue(c.moveToFirst());
        assertEquals("hi", c.getString(0));
        c.close();
        // Released again so the cached helper and its open database do not carry over into other
        // tests.
        DBUtilFactory.release();
    }
}
