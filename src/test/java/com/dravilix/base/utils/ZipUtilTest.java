/*
 * Checks ZipUtil against archives built in memory or in a JUnit temporary folder. Gzip data made
 * of two members back to back must inflate to their joined text, both from a byte array and from
 * file to file. Zip entries must be extracted under the target folder, and an entry whose name
 * climbs out of that folder must be rejected. The helpers build these inputs, and the temporary
 * folder rule gives each test a fresh root that is deleted afterwards.
 */
package com.dravilix.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Compresses the UTF-8 bytes of text as one complete gzip member; closing the stream writes
     * the trailer, so the array is only whole after close.
     */
    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(text.getBytes("UTF-8"));
        gz.close();
        return out.toByteArray();
    }

    /**
     * Each entry holds its own name as content, so an extracted file is checked by reading it back
     * and comparing it with its relative path.
     */
    private File zip(String... entries) throws Exception {
        File file = tmp.newFile();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
        for (String name : entries) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(name.getBytes("UTF-8"));
            zos.closeEntry();
        }
        zos.close();
        return file;
    }

    @Test
    public void unGZipReadsEveryMember() throws Exception {
        // Two gzip members are concatenated; a reader that stopped after the first member would
        // return only "hello ".
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(gzip("hello "));
        both.write(gzip("world"));
        assertArrayEquals("hello world".getBytes("UTF-8"), ZipUtil.unGZip(both.toByteArray()));

        File src = tmp.newFile();
        FileOutputStream fos = new FileOutputStream(src);
        fos.write(both.toByteArray());
        fos.close();
        File dst = new File(tmp.getRoot(), "plain.txt");
        assertTrue(ZipUtil.unGZip(src.getPath(), dst.getPath()));
        assertEquals("hello world", FileUtil.readFileAsString(dst.getPath()));
    }

    @Test
    public void unZipFilesExtractsAndRefusesEntriesOutsideTheTarget() throws Exception {
        // The trailing slash is needed because expected paths are built by appending entry names
        // straight onto out.
        String out = tmp.newFolder("out").getPath() + "/";
        ZipUtil.unZipFiles(zip("a/b.txt", "c.txt"), out);
        assertEquals("a/b.txt", FileUtil.readFileAsString(out + "a/b.txt"));
        assertEquals("c.txt", FileUtil.readFileAsString(out + "c.txt"));

        try {
            // "../evil.txt" resolves to the temporary root, one level above out; the call must
            // throw ZipException, and the check below confirms nothing was written there.
            ZipUtil.unZipFiles(zip("../evil.txt"), out);
            fail();
        } catch (ZipException expected) {
        }
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
