/*
 * Wraps one verification code string, which is given to the constructor.
 */
package trading.yunex.com.yunex.api;

public class Barcode {
    public Barcode(String b){
        barcode = b;
    }

    public String barcode; //修改密码验证码
}
