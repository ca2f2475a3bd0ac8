/*
 * Wraps one public AdEntity field, which the constructor leaves null.
 */
package trading.yunex.com.yunex.test;

import trading.yunex.com.yunex.tab.AdEntity;

public class LogData {

   public AdEntity ad1;
    public  LogData(){

    }
}
