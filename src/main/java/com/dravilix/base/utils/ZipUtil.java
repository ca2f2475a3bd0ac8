/*
 * Decompresses GZIP data from a byte array or a file, and extracts every entry of a ZIP archive
 * into a directory. The GZIP helpers report failure by returning null or false after printing the
 * stack trace, while the ZIP extractor throws instead. Extraction checks each entry's canonical
 * path against the target directory before writing, and a finally block closes whatever is still
 * open when an exception leaves the loop.
 */
package com.dravilix.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil {
    /**
     * Returns null both for null input and for any failure while decoding, such as data without a
     * GZIP header, so callers cannot tell the two apart.
     */
    public static byte[] unGZip(byte[] input) {
        if (input == null) {
            return null;
        }

        try {
            byte[] buffer = new byte[1024];
            ByteArrayInputStream bin = new ByteArrayInputStream(input);
            GZIPInputStream gzip = new GZIPInputStream(bin);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int n = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((n = gzip.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] result = out.toByteArray();
            out.flush();
            out.close();
            gzip.close();
            bin.close();
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when both paths are non-null and the whole stream was copied; any
     * IOException, including a missing source file, yields false.
     */
    public static boolean unGZip(String sourceFile, String targetFile) {
        if(sourceFile != null && targetFile != null){
            try (FileInputStream fin = new FileInputStream(sourceFile);
                 GZIPInputStream gzip = new GZIPInputStream(fin);
                 OutputStream out = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[1024];
                int len;

                while ((len = gzip.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }

                gzip.close();
                out.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void unZipFiles(String zipfile, String targetdir) throws ZipException, IOException {
        unZipFiles(new File(zipfile), targetdir);
    }

    public static void unZipFiles(File zipfile, String targetdir) throws ZipException, IOException {
        File targetDir = new File(targetdir);
        // A plain file at the target path is deleted and replaced by a directory; an existing
        // directory is reused as is.
        if (targetDir.exists()) {
            if (targetDir.isFile()) {
                targetDir.delete();
                targetDir.mkdir();
            }
        } else {
            targetDir.mkdirs();
        }

        OutputStream os = null;
        InputStream is = null;
        // The trailing separator makes the prefix test below match only paths inside the
        // directory, so a sibling such as /out2 does not pass for /out.
        String basePath = targetDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        ZipFile zipFile = new ZipFile(zipfile);
        try {
        for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
            //ZipEntry类用于表示ZIP 文件条目
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            is = zipFile.getInputStream(entry);

            String outputFileName = targetdir + zipEntryName;
            // replace all * to /
            outputFileName = outputFileName.replaceAll("\\*", "/");
            // Canonicalizing resolves any .. segments in the entry name, so an entry that would
            // land outside the target directory stops the whole extraction with a ZipException.
            if (!new File(outputFileName).getCanonicalPath().startsWith(basePath)) {
                is.close();
                zipFile.close();
                throw new ZipException("Entry is outside of the target dir: " + zipEntryName);
            }
            int last = outputFileName.lastIndexOf('/'); //得到最后一个/之前的目录路径
            String dirPath = outputFileName.substring(0, last);
            File tempFile = new File(dirPath);
            // Parent directories are created here because the archive may list a file before any
            // entry for its directory.
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }

            tempFile = new File(outputFileName);
            // A directory entry such as a/b/ ends with a slash, so the mkdirs above already
            // created it and it is skipped rather than opened as a file.
            if (tempFile.isDirectory()) {
                continue;
            }

            //建立读出文件的输出流
            os = new FileOutputStream(outputFileName);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            is.close();
            os.close();
        }
        zipFile.close();
        } finally {
            // These calls cover the paths where an exception leaves an entry stream, an output
            // file or the archive open.
            closeQuietly(is);
            closeQuietly(os);
            try {
                zipFile.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Accepts null and swallows any IOException, so cleanup in a finally block cannot replace the
     * exception already in flight.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
