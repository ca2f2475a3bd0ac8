/*
 * Describes one upload task: the file, the target URL, the query params and headers sent with each
 * piece, and the network mode checked while sending.
 */
package com.dravilix.base.utils.upload;

import java.util.Map;

public class UploadTaskBean {

    //任务Id
    public String taskId;
    //文件地址
    public String filePath;
    //文件大小
    public long uploadFileSize;
    //文件上传总进度
    public long progress;
    //上传地址
    public String uploadUrl;

    public Map<String, String> params;

    public Map<String, String> httpHeads;

    public String netMode;//HttpTools.ALL_NET 任意网络,其他只wifi

}
