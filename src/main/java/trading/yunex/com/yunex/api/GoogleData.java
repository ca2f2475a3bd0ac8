/*
 * Reply shape whose data holds a base64 QR image and a secret, both strings.
 */
package trading.yunex.com.yunex.api;

public class GoogleData {
    public class GData{
        public String qr_img_b64;    //二维码图片
        public String secret;    //谷歌密钥
    }
    public boolean ok;

    public int reason;

    public GData data;
}
