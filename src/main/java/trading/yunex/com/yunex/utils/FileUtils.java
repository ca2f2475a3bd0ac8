package trading.yunex.com.yunex.utils;

import java.io.File;

public class FileUtils {

    /**
     * Creates the folder and any missing parents.
     */
    public static void makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Deletes everything inside the folder, sub-folders included, and keeps the folder itself.
     */
    public static void delAllFile(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }
}
