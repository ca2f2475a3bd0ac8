/*
 * Holds a list of zones, each with a name, dial code, code and type.
 */
package trading.yunex.com.yunex.tab;

import java.util.List;

public class ZoneData {

         public List<Zone> data;

         public static class Zone
        {
            public String name;
            public String dial_code;
            public String code;
            /**
             * ZoneAdapter styles rows by this: 0 shows the dial code, while 1 and 2 hide it.
             */
            public int type;

            public Zone()
            {

            }

            public Zone(String n,String c)
            {
                this.name = n;
                this.dial_code = c;
            }


        }
}
