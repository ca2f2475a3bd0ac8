/*
 * Robolectric tests of FrameworkLoader. Each one builds it with the application context, a
 * database version and the Note table class, then runs init and works with the handler from the
 * static getFrameworkLoader.getDatabaseHandler. They check the image cache folder and an empty
 * table, create, update, query and delete on DatabaseHandler, and that a higher version gives
 * working tables. Each test closes its loader at the end.
 */
package cn.dorrarel.framework;

import cn.dorrarel.framework.cache.LocalCache;
import cn.dorrarel.framework.dao.DatabaseHandler;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bootstrap and the ORMLite handler it publishes. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkLoaderTest {

    /**
     * A minimal ORMLite entity with a generated id; the public no-arg constructor lets ORMLite
     * build rows when reading.
     */
    @DatabaseTable(tableName = "note")
    public static class Note {
        @DatabaseField(generatedId = true)
        public int id;
        @DatabaseField
        public String text;

        public Note() {
        }

        Note(String text) {
            this.text = text;
        }
    }

    private static FrameworkLoader boot() {
        return boot(2);
    }

    /**
     * The setters chain, and init must come last so the static handler exists when the test asks
     * for it.
     */
    private static FrameworkLoader boot(int version) {
        List<Class<? extends Object>> tables = new ArrayList<Class<? extends Object>>();
        tables.add(Note.class);
        return new FrameworkLoader().setContext(RuntimeEnvironment.getApplication())
                .setDatabaseVersion(version).setDatabaseTableClass(tables).init();
    }

    @Test
    public void bootstrapOpensDatabaseAndCacheFolder() {
        FrameworkLoader loader = boot();
        assertTrue(new File(LocalCache.ImageCache.IMAGE_CACHE_PATH).isDirectory());
        // A freshly built database starts with no Note rows.
        assertEquals(0, FrameworkLoader.getDatabaseHandler().countOf(Note.class));
        assertEquals(2, loader.getDatabaseVertsion());
        loader.close();
    }

    @Test
    public void databaseHandlerCrud() {
        FrameworkLoader loader = boot();
        DatabaseHandler db = FrameworkLoader.getDatabaseHandler();
        Note a = new Note("a");
        db.create(a);
        db.create(new Note("b"));
        db.create(new Note("c"));
        a.text = "a2";
        // update returns the number of rows changed, here exactly 1.
        assertEquals(1, db.update(a));
        assertEquals("a2", db.queryForId(Note.class, a.id).text);
        assertEquals(1, db.queryForEq(Note.class, "text", "b").size());
        assertEquals(1, db.deleteById(Note.class, a.id));
        // queryForSameId looks up by the entity's id and gives null once that row is deleted.
        assertNull(db.queryForSameId(a));
        assertEquals(2, db.countOf(Note.class));
        List<Note> rest = db.queryAll(Note.class);
        // deleteIds returns how many of the given ids it removed, both remaining rows here.
        assertEquals(2, db.deleteIds(Note.class, Arrays.asList(rest.get(0).id, rest.get(1).id)));
        assertEquals(0, db.countOf(Note.class));
        loader.close();
    }

    /** An app update with a higher database version starts with empty tables that still work. */
    @Test
    public void upgradeLeavesUsableTables() {
        FrameworkLoader old = boot(1);
        FrameworkLoader.getDatabaseHandler().create(new Note("a"));
        old.close();
        FrameworkLoader loader = boot(2);
        DatabaseHandler db = FrameworkLoader.getDatabaseHandler();
        db.create(new Note("b"));
        // Only "b" is counted, so the row written at version 1 was not carried over the upgrade.
        assertEquals(1, db.countOf(Note.class));
        loader.close();
    }
}
