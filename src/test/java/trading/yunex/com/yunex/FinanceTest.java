/*
 * Drives the finance tab end to end against the stub server. A signed-out tap is sent to login
 * with a toast; after signIn and a deposit, the tab shows the total and can mask it. The other
 * cases check the web shortcut URLs, which the app reads from data it saves to preferences after
 * the tab loads, and the unit switch that rewrites the coin_showType preference.
 */
package trading.yunex.com.yunex;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.math.BigDecimal;

import stubserver.Account;
import trading.yunex.com.yunex.tab.tabthree.AssetListActivity;
import trading.yunex.com.yunex.utils.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The finance tab as a user reaches it: from the app's start, through the login it asks for. */
public class FinanceTest extends FinanceScreens {

    @Test
    public void financeTabAsksForLoginThenShowsTheTotal() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tabRlMoney).performClick();
        // Still signed out, so the tap starts LoginActivity instead of switching tabs;
        // getNextStartedActivity pops that intent, so later checks see only newer starts.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("what_activity", 0));
        assertEquals(app.getString(R.string.pls_login), toast());

        Account account = signIn("13800000001");
        // The deposit lands on the server before the second tap, so the tab's fetch sees 1234.5
        // USDT; idleUntil waits until both the amount and its CNY figure have arrived on the UI.
        server.assets.deposit(account.id, "usdt", new BigDecimal("1234.5"));
        main.findViewById(R.id.tabRlMoney).performClick();
        idleUntil(() -> shows(main, "1234.5") && shows(main, "≈8764.95 CNY"));

        // The hide toggle replaces the total with a fixed eight-asterisk mask rather than blanking
        // the view.
        main.findViewById(R.id.hideRl).performClick();
        assertEquals("********", ((TextView) main.findViewById(R.id.totalCoinTv)).getText().toString());
    }

    @Test
    public void webShortcutsOpenTheSavedPages() {
        signIn("13800000001");
        // This overrides the FinanceScreens default so that the chest button checked at the end
        // can become visible.
        server.users.chestsOpen = true;
        MainActivity main = financeTab();
        // The shortcuts take their URLs from getUrlData, so tapping before it is saved would start
        // nothing.
        idleUntil(() -> new PreferencesUtil(app).getUrlData() != null);
        main.findViewById(R.id.red_packet).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(InvateWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://" + server.address() + "/page/redpack?lang=en&pf=app", web.getStringExtra("url"));
        main.findViewById(R.id.tv_buy_coin_guide).performClick();
        assertEquals(8, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
        // squareimg may not exist at first, so it is looked up again on each idle step until it
        // appears.
        idleUntil(() -> main.findViewById(R.id.squareimg) != null);
        main.findViewById(R.id.squareimg).performClick();
        web = shadowOf(main).getNextStartedActivity();
        assertEquals(7, web.getIntExtra("type", 0));
        assertEquals("http://" + server.address() + "/page/adsite1?lang=en&pf=app", web.getStringExtra("url"));
        idleUntil(() -> main.findViewById(R.id.baoxiangBtn2).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.baoxiangBtn2).performClick();
        assertEquals("http://m.exchange.example/party/chest?lang=en&pf=app", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void totalShowsInTheSavedUnit() {
        Account account = signIn("13800000001");
        server.assets.deposit(account.id, "btc", BigDecimal.ONE);
        // A saved unit of 2 makes the tab show the total in BTC, and the 1 BTC deposit is printed
        // with eight decimals.
        new PreferencesUtil(app).setInt("coin_showType", 2);
        MainActivity main = financeTab();
        idleUntil(() -> shows(main, "1.00000000"));
        assertTrue(shows(main, String.format(app.getString(R.string.total_usdt), app.getString(R.string.BTC))));
        // Tapping the caption moves the unit from 2 to 0, shown as USDT, and writes the new value
        // back to preferences.
        main.findViewById(R.id.totaldescTv).performClick();
        assertTrue(shows(main, String.format(app.getString(R.string.total_usdt), app.getString(R.string.USDT))));
        assertEquals(0, new PreferencesUtil(app).getInt("coin_showType", 2));
        main.findViewById(R.id.moneyLy).performClick();
        assertEquals(AssetListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
