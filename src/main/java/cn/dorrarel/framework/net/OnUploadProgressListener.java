package cn.dorrarel.framework.net;

/**
 * <p>用于显示上传的进度</p>
 */
public interface OnUploadProgressListener extends OnProgressListener {
    
    /**
     * 上传过程中调用.
     *
     * @param total 文件总长度
     * @param tag 用户传递的tag
     * @param transferred 已传递长度
     * @param state 状态码
     */
    void onUpload(long total, Object tag, long transferred, int state);
}
