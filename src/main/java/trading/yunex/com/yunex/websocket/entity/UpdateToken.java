/*
 * A login message for the push channel: fixed action and os values, plus the token passed in as
 * tk.
 */
package trading.yunex.com.yunex.websocket.entity;

public class UpdateToken {

    public String action = "login";
    public String os = "android";
    public String tk;

    public UpdateToken(String tk) {
        this.tk = tk;
    }

}
