/*
 * Reply whose data, a non-static Register, carries user_id and inviter strings.
 */
package trading.yunex.com.yunex.api;

public class RegisterData {

    public boolean ok;
    public Register data;

    public class Register {
        public String user_id,inviter;
    }

    public String reason;
}
