/*
 * Checks that LoadDexUtil uses a dex file already on disk only when its MD5 matches the expected
 * hash. With a wrong hash it looks for a fresh copy in assets, finds none, returns null and leaves
 * the file unchanged; with the right hash it returns a loader.
 */
package com.dravilix.base.utils.dex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dravilix.base.utils.FileUtil;
import com.dravilix.base.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoadDexUtilTest {

    @Test
    public void localDexIsUsedOnlyWhenItsMd5Matches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dexPath = new File(context.getFilesDir(), "plugin/p.dex").getPath();
        // The content is not a real dex; the test relies only on the file existing and on its
        // hash.
        FileUtil.saveData("dex bytes", dexPath, false);
        String md5 = MD5Util.getFileMD5String(new File(dexPath));

        // A wrong MD5 asks for a fresh copy from assets, which has none: no loader.
        assertNull(LoadDexUtil.getInstance(context, "stale.dex", dexPath, "00"));
        assertNull(LoadDexUtil.loadDexClass(context, "stale.dex", dexPath, "a.B", "00"));
        assertEquals("dex bytes", FileUtil.readFileAsString(dexPath));

        // The correct hash is passed upper-cased and must still be accepted.
        assertNotNull(LoadDexUtil.getInstance(context, "good.dex", dexPath, md5.toUpperCase()));
    }
}
