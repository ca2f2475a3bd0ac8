package cn.dorrarel.framework.net;

/**
 * <p>用于显示进度的接口</p>
 *                  
 */
interface OnUploadListener {
    
    /**
     * 上传过程中调用此方法来显示上传的进度.
     *
     * @param transferred 进度
     */
    void uploaded(long transferred);
}
