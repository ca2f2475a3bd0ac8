package trading.yunex.com.yunex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes bitmaps as files on external storage.
 */
public class BitmapUtil {

    /**
     * null when the file is missing or not an image.
     */
    public static Bitmap loadBitmapFromSDCard(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean saveBitmapToSDCard(Bitmap bitmap, String path) {
        return saveBitmapToSDCard(bitmap, path, 100);
    }

    /**
     * Writes bitmap as a JPEG of the given quality (0-100), creating the folders on the way and
     * replacing any file at path. False for a null bitmap or a failed write.
     */
    public static boolean saveBitmapToSDCard(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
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
}
