/*
 * Pairs mobile and zoon strings; the empty constructor keeps a no-argument form beside the
 * two-argument one.
 */
package trading.yunex.com.yunex.api;

public class MobileEntity {
    public MobileEntity(){

    }
    public MobileEntity(String mb,String zn){
        this.mobile=mb;
        this.zoon=zn;
    }
    public String mobile;
    public String zoon;
}
