/*
 * Reply shape for identity verification status. id_type and status are int codes, and the status
 * values are listed beside that field.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class IdentityResponse implements Serializable{
    public class IdentityData implements Serializable{
        public String name;    //真实姓名
        public int id_type;    //证件类型
        public String id_num;    //证件号
        public String id_country;    //证件国籍
        public String auth_ts;    //认证时间戳
        public int status;    //0待审核, 1审核通过, 5审核未通过
        /**
         * This text is separate from the outer int reason on the reply itself.
         */
        public String reason;    //认证失败原因
    }
    public boolean ok;

    public int reason;

    public IdentityData data;
}
