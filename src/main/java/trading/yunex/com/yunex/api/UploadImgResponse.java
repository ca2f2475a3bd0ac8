/*
 * Reply whose data holds the img and url strings.
 */
package trading.yunex.com.yunex.api;

public class UploadImgResponse {

    public boolean ok;
    public UploadImgData data;
    public String reason;
 public class UploadImgData {

        public String img,url;
    }
}
