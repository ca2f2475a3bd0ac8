/*
 * Exercises the static image and file caches against the Robolectric app's storage. Bitmaps are
 * saved under a URL key, read back, deleted one by one or wiped by deleteAll. Byte ranges and
 * streams are written to paths under the file cache root and copied there, and a stored UUID is
 * set, read and cleared. Each test depends on setUp constructing LocalCache first.
 */
package cn.dorrarel.framework.cache;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local image and file caches. */
@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    private static final String URL = "http://img.example/a.png";
    private Bitmap bitmap;

    @Before
    public void setUp() {
        // The instance is thrown away; the tests below call only static members, so this
        // construction is all the setup they get.
        new LocalCache(RuntimeEnvironment.getApplication());
        // A 6x4 size makes a swapped width and height fail the read-back checks.
        bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
    }

    @Test
    public void imageSavedReadBackAndDeleted() {
        // save makes the images folder again when it is gone
        LocalCache.deleteAll();
        // File.delete removes only an empty directory, so deleteAll has to run first for the
        // folder to really be gone.
        new File(LocalCache.ImageCache.IMAGE_CACHE_PATH).delete();
        assertTrue(LocalCache.ImageCache.save(bitmap, URL));
        Bitmap back = LocalCache.ImageCache.getImageFromCache(URL);
        assertEquals(6, back.getWidth());
        assertEquals(4, back.getHeight());
        assertTrue(LocalCache.ImageCache.deleteCache(URL));
        assertNull(LocalCache.ImageCache.getImageFromCache(URL));
    }

    @Test
    public void deleteAllRemovesCachedImages() {
        LocalCache.ImageCache.save(bitmap, URL);
        LocalCache.deleteAll();
        assertNull(LocalCache.ImageCache.getImageFromCache(URL));
    }

    @Test
    public void fileCacheWritesRangesStreamsAndCopies() throws Exception {
        String path = LocalCache.FileCache.CACHE_PATH + "/f/part";
        // Offset 2 and length 3 of "0123456" select "234", which is what the file must hold
        // afterwards.
        assertTrue(LocalCache.FileCache.cache(path, "0123456".getBytes(), 2, 3));
        assertArrayEquals("234".getBytes(), LocalCache.FileCache.getFile(path));

        String copy = LocalCache.FileCache.CACHE_PATH + "/f/copy";
        // Caching the stream replaces the earlier "234", and the copy then duplicates "xyz".
        assertTrue(LocalCache.FileCache.cache(path, new ByteArrayInputStream("xyz".getBytes())));
        assertTrue(LocalCache.FileCache.copy(copy, path));
        assertArrayEquals("xyz".getBytes(), LocalCache.FileCache.getFile(copy));
        // The folder holds part and copy at 3 bytes each, so 3 + 3 = 6.
        assertEquals(6, LocalCache.getPathSize(LocalCache.FileCache.CACHE_PATH + "/f"));

        assertTrue(LocalCache.FileCache.setUUID("id-1"));
        assertEquals("id-1", LocalCache.FileCache.getUUID());
        LocalCache.deleteAll();
        assertNull(LocalCache.FileCache.getUUID());
        // An empty id is rejected and returns false.
        assertFalse(LocalCache.FileCache.setUUID(""));
    }
}
