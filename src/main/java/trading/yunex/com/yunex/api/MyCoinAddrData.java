/*
 * Reply wrapper whose data, a MyCoin, needs an enclosing instance because MyCoin is a non-static
 * inner class.
 */
package trading.yunex.com.yunex.api;

public class MyCoinAddrData {

    public boolean ok;
    public String reason;
    public MyCoin data;

    public class MyCoin{
        public String ex_key,ex_value,address,qr_img;
    }
 }
