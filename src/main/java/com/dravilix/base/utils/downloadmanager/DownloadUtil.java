/*
 * Checks a table name against the fixed list in DownloadConfiguration by exact, case-sensitive
 * match; a null name is rejected before the loop.
 */
package com.dravilix.base.utils.downloadmanager;

public class DownloadUtil {

    /**
     * True when tableName is one of DownloadConfiguration.DOWNLOAD_TASK_SUPPORT_DATABASE_TABLES.
     */
    public static boolean isSupportTable(String tableName) {
        if (tableName == null) {
            return false;
        }
        for (String table : DownloadConfiguration.DOWNLOAD_TASK_SUPPORT_DATABASE_TABLES) {
            if (table.equals(tableName)) {
                return true;
            }
        }
        return false;
    }
}
