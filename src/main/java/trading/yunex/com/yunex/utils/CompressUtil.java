package trading.yunex.com.yunex.utils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;

/**
 * Packs a file or a folder into a zip archive, e.g. the crash logs before they are sent.
 */
public class CompressUtil {

    /**
     * Zips src (a file, or a folder with everything under it) into destZip, replacing it. The
     * entries are named relative to src's parent and encrypted (AES) with password. Returns false
     * when src is missing, or when the archive could not be written (then none is left behind).
     */
    public static boolean zip(String src, String destZip, String password) {
        File source = new File(src);
        if (!source.exists()) {
            return false;
        }
        File dest = new File(destZip);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        dest.delete();
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        try (ZipFile zip = new ZipFile(dest, password.toCharArray())) {
            if (source.isDirectory()) {
                zip.addFolder(source, parameters);
            } else {
                zip.addFile(source, parameters);
            }
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        }
        return true;
    }
}
