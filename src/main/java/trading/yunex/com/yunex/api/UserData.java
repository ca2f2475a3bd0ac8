/*
 * Reply whose data, a non-static User, holds user fields as strings, even total_usdt, plus two
 * boolean flags.
 */
package trading.yunex.com.yunex.api;

public class UserData {

    public boolean ok;
    public User data;

  public   class User {
      public String user_id,nick,
              mobile,zone_num,gender,email,
              inviter,estatus,mstatus,
              avatar_url,create_ts,userId,total_usdt,set_trade_pwd;
        public boolean set_gauth,set_id_auth;

    }

    public String reason;
}
