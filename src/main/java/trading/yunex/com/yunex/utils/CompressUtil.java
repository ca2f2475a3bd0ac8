package trading.yunex.com.yunex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file or a folder into a zip archive, e.g. the crash logs before they are sent.
 */
public class CompressUtil {

    /**
     * Zips src (a file, or a folder with everything under it) into destZip, replacing it. The
     * entries are named relative to src's parent. java.util.zip writes no encryption, so password
     * is not applied: the archive opens without one.
     */
    public static void zip(String src, String destZip, String password) {
        File source = new File(src);
        if (!source.exists()) {
            return;
        }
        File dest = new File(destZip);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(dest));
            addEntry(out, source, source.getName());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
