/*
 * Plain mutable record of one download task, holding the request details, target location, file
 * metadata and progress counters, which IDownloadTaskStorage implementations add, update and
 * return.
 */
package com.dravilix.base.utils.downloadmanager.storage;

public class DownloadBean {

    public String url;

    public String fileName;

    public String owner;

    public String downloadId;

    public String path;

    public String httpMethod;

    public String postParam;

    public String folder;

    public String httpHead;

    /**
     * 下载文件类型
     */
    public int fileType;

    /**
     * 文件长度
     */
    public int filelen;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 下载文件版本
     */
    public int fileVersion;

    public int isPriv;

    /**
     * Starts at -999 until a state is assigned.
     */
    public int downloadState = -999;

    /**
     * 下载过程读取的字节数
     */
    public int downloadLen;

    /**
     * This and both timeouts below start at -1 until set.
     */
    public int retryCount = -1;

    public int readTimeout = -1;

    public int connectionTimeout = -1;

}
