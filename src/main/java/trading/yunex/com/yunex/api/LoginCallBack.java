/*
 * Holds a tab index and an activity number.
 */
package trading.yunex.com.yunex.api;

public class LoginCallBack {
    public int whatAcitivity;
    public int tabIndex;


    /**
     * The arguments come in the reverse of the field order: index first, then which.
     */
    public LoginCallBack(int index,int which){
        tabIndex = index;
        whatAcitivity = which;
    }
}
