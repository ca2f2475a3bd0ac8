/*
 * Holds constants for the download database: its version number and the names of five task tables.
 * It also gathers those five names into DOWNLOAD_TASK_SUPPORT_DATABASE_TABLES for code that needs
 * every download table.
 */
package com.dravilix.base.utils.downloadmanager;

/**
 * A new table constant is left out of the array unless it is also added to the array by hand.
 */
public class DownloadConfiguration {

    /**
     * 下载数据库版本
     */
    public static final int DOWNLOAD_DB_VERSION = 4;

    /**
     * 应用下载任务表
     */
    public static final String DOWNLOAD_TABLE_APP_MANAGER = "app_download_task";

    /**
     * 文件下载任务表
     */
    public static final String DOWNLOAD_TABLE_FILE_MANAGER = "file_download_task";

    /**
     * 游戏下载任务表
     */
    public static final String DOWNLOAD_TABLE_AD_GAME = "ad_game_task";

    /**
     * U盘下载任务表
     */
    public static final String DOWNLOAD_TABLE_UDISK = "udisk_download_task";

    /**
     * 仅WiFi下载任务表
     */
    public static final String DOWNLOAD_TABLE_WIFI_DATA = "wifi_download_task";

    /**
     * 支持下载功能的数据表
     */
    public static final String[] DOWNLOAD_TASK_SUPPORT_DATABASE_TABLES = {
            DownloadConfiguration.DOWNLOAD_TABLE_APP_MANAGER,
            DownloadConfiguration.DOWNLOAD_TABLE_FILE_MANAGER,
            DownloadConfiguration.DOWNLOAD_TABLE_AD_GAME,
            DownloadConfiguration.DOWNLOAD_TABLE_UDISK,
            DownloadConfiguration.DOWNLOAD_TABLE_WIFI_DATA
    };

}
