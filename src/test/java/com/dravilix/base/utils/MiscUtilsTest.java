/*
 * Checks MathHelper distances, the FileFormat and FileType lookups, and ContactsUtils run against
 * a fake contacts provider. The provider answers the contacts URI with one contact of id 7 and any
 * other URI with two phone rows. Mobile-only loading keeps one number, while a full load of that
 * contact keeps both.
 */
package com.dravilix.base.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {

    @Test
    public void mathFileTypesAndFormats() {
        // A 3-4-5 triangle gives an exact distance for the int overload.
        assertEquals(5, MathHelper.distance(0, 0, 3, 4));
        assertEquals(Math.sqrt(2), MathHelper.distance(0.0, 0.0, 1.0, 1.0), 1e-9);
        // The lookup takes an upper-case extension and returns the enum ordinal; an unknown
        // extension gives 0.
        assertEquals(FileFormat._FF_MP4.ordinal(), FileFormat.getFormat("MP4"));
        assertEquals(0, FileFormat.getFormat("txt"));
        // "A.MP4" maps to video, so file names are matched without regard to case.
        assertEquals(FileType.IS_VIDEO, FileType.getFileType("A.MP4"));
        assertEquals(FileType.IS_UNKNOW, FileType.getFileType("a.txt"));
        // getRemoveType and getOriginType reverse each other for IS_IMAGE.
        assertEquals(FileType.IS_IMAGE, FileType.getOriginType(FileType.getRemoveType(FileType.IS_IMAGE)));
    }

    /** Serves one contact with a mobile and a landline number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Rows are built in whatever projection ContactsUtils asks for and filled by position,
            // so each row's length and order must match that projection or MatrixCursor rejects
            // it.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(projection);
                c.addRow(new Object[]{"Li", "1", 7});
                return c;
            }
            MatrixCursor c = new MatrixCursor(projection);
            // In ContactsContract phone types, 2 is mobile and 1 is home, which makes one mobile
            // and one landline number.
            c.addRow(new Object[]{"13800138000", "2"});
            c.addRow(new Object[]{"010-62345678", "1"});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsKeepLandlinesUnlessOnlyMobileIsAsked() {
        // Registering under the real contacts authority sends ContactsUtils' queries to this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        List<ContactsUtils.Contact> mobile = ContactsUtils.loadAllContacts(RuntimeEnvironment.getApplication(), true);
        assertEquals(1, mobile.size());
        // With only mobile asked, the landline is dropped and one number is left.
        assertEquals(1, mobile.get(0).phoneNumber.size());
        // With the filter off, both numbers for contact 7 come back.
        assertEquals(2, ContactsUtils.loadAllPhoneNumbersForContact(RuntimeEnvironment.getApplication(), 7, false).size());
    }
}
