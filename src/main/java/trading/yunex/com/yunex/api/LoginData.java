/*
 * Reply shape for a login. Login holds the account fields, a token, two nickname fields and
 * left_try, the number of login attempts remaining.
 */
package trading.yunex.com.yunex.api;

public class LoginData {
    public class Login{
        public String userId;
        public String email; //邮箱
        public String zone_num; //手机号区号
        public String mobile; //手机号
        public String token; //oldapp登录的token
        public String nickname; //昵称
        public String nick; //昵称
        public String create_ts;
        public String avatar_url; //头像
        public int left_try;//登录剩余次数

    }
    public boolean ok;

    public String reason;

    public Login data;
}
