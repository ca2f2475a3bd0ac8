/*
 * Drives the pair's k-line screen through Robolectric against the stub server that ScreenTest
 * provides. openPair launches the main screen, taps a coin row, builds the k-line activity from
 * the intent that tap started, and keeps its controller for later configuration changes. The
 * finder helpers pull the portrait and landscape fragments out of the fragment managers. The chart
 * readers count candles, line points and averages, so each test can wait with idleUntil until the
 * screen agrees with server.state. The push tests clear ConnectSingle's static instance by
 * reflection before and after, so each one opens its own socket to this test's server.
 */
package trading.yunex.com.yunex.tab.kline;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import stubserver.Account;
import stubserver.Market;
import stubserver.State;
import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.MainActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.ScreenTest;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.websocket.ConnectSingle;
import trading.yunex.com.yunex.websocket.GetMsgService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pair's k-line screen (KLineActivityEx). */
public class KlineScreenTest extends ScreenTest {
    /**
     * Set by openPair. The landscape tests pass configuration changes to the activity through it.
     */
    private ActivityController<KLineActivityEx> controller;

    /** The k-line screen as a tap on the coin's row of the market tab's first page opens it. */
    private KLineActivityEx openPair(String name) {
        // Stored before launch, so MainActivity reads this run as not being the first use.
        new PreferencesUtil(app).setFirstUSE(false);
        MainActivity main = launch(MainActivity.class);
        // The market rows arrive from the stub server asynchronously, so the row is looked up
        // again after each idle until it exists.
        idleUntil(() -> row(main.getWindow().getDecorView(), name) != null);
        row(main.getWindow().getDecorView(), name).performClick();
        // Under Robolectric the tap only records the intent it started. The k-line activity is
        // built from that same intent, so it carries the pair of the tapped row.
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(KLineActivityEx.class, intent).setup();
        KLineActivityEx screen = controller.get();
        // The KlineFragment is attached inside a pager fragment after setup, and its view only
        // later. Both are waited for, because every caller uses getView() straight after this
        // returns.
        idleUntil(() -> kline(screen) != null && kline(screen).getView() != null);
        return screen;
    }

    /** Draws a frame of the screen (Robolectric draws none), which moves the drawer's slide on. */
    private static boolean drawn(KLineActivityEx screen) {
        // Returns true so it can stand first in an idleUntil condition, which then draws one frame
        // on every poll.
        screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return true;
    }

    /**
     * Looks one level down only: at the children of each top-level fragment. If no KlineFragment
     * exists there yet, it returns null, and openPair keeps polling.
     */
    static KlineFragment kline(KLineActivityEx activity) {
        for (Fragment pager : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : pager.getChildFragmentManager().getFragments()) {
                if (page instanceof KlineFragment) {
                    return (KlineFragment) page;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // The view must exist and be a TextView. Otherwise this throws instead of returning text.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Candles (or volume bars) the chart draws. */
    private static int candles(View root, int chart) {
        CombinedChart view = root.findViewById(chart);
        // Candle data comes first. The volume chart holds bars instead, so the fallback lets one
        // helper count both charts. A chart with neither yet returns 0, which idleUntil reads as
        // not loaded.
        return view.getCandleData() != null ? view.getCandleData().getEntryCount()
                : view.getBarData() != null ? view.getBarData().getEntryCount() : 0;
    }

    /** Points of the time-share line. */
    private static int points(View root) {
        LineData line = ((CombinedChart) root.findViewById(R.id.kline_chart_k)).getLineData();
        // The first data set is the time-share line. Missing or empty line data counts as 0
        // points.
        return line == null || line.getDataSetCount() == 0 ? 0 : line.getDataSetByIndex(0).getEntryCount();
    }

    /** Close of the chart's last candle. */
    private static float lastClose(View root) {
        CandleDataSet set = ((CombinedChart) root.findViewById(R.id.kline_chart_k)).getCandleData().getDataSetByIndex(0);
        // The entry at count - 1 is the newest candle, so this needs at least one candle to be
        // loaded.
        return set.getEntryForIndex(set.getEntryCount() - 1).getClose();
    }

    /** Mean close of the last n candles. */
    private static double ma(List<Map<String, Object>> bars, int n) {
        double sum = 0;
        // Takes the last n bars. For n = 7 over 300 bars, that is bars 293 to 299.
        for (Map<String, Object> bar : bars.subList(bars.size() - n, bars.size())) {
            // Index 1 of "v" is the close, as in DataParseTest's reply, where "v" holds open,
            // close, high, low and volume.
            sum += Double.parseDouble(((String[]) bar.get("v"))[1]);
        }
        return sum / n;
    }

    /**
     * Unlike kline(), this looks only at the activity's own fragments, where the landscape
     * fragment is found directly.
     */
    private static KlineHScreenFragment landscape(KLineActivityEx activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof KlineHScreenFragment) {
                return (KlineHScreenFragment) f;
            }
        }
        return null;
    }

    /** Price header, chart of each period (tabs and "more"), MA lines and volume, depth, trades, intro, landscape. */
    @Test
    public void pairChartAndDetail() {
        KLineActivityEx screen = openPair("LTC");
        State.Pair pair = server.state.pairs.get("ltc_usdt");
        View kline = kline(screen).getView();
        String price = server.state.quote(pair).get("cur_price").toString();
        // The header must show the server's cur_price text exactly, and the time-share line must
        // reach 300 points, the same limit the candle calls below ask for.
        idleUntil(() -> text(kline, R.id.kline_tv_close).equals(price) && points(kline) == 300);
        // The chart shows whole in its pull-to-refresh holder (a holder laid out 0 px tall hid it).
        assertTrue(kline.findViewById(R.id.srl).getHeight() >= kline.findViewById(R.id.kline_chart_k).getBottom());
        XTabLayout periods = kline.findViewById(R.id.tabLayout);
        // names[i - 1] is the period of tab i. Tab 0 is the time-share line, so the loop starts at
        // 1.
        String[] names = {"15min", "1hour", "4hour", "1day"};
        for (int i = 1; i <= 4; i++) {
            periods.getTabAt(i).select();
            // The expected count is whatever the server holds for that period, capped at 300. Both
            // the price chart and the volume chart must reach it.
            int want = server.state.market.candles(pair, names[i - 1], 300, 0).size();
            idleUntil(() -> candles(kline, R.id.kline_chart_k) == want && candles(kline, R.id.kline_chart_volume) == want);
            // Tab 3 is the 4hour period. The average labels are checked only there.
            if (i == 3) {
                List<Map<String, Object>> bars = server.state.market.candles(pair, names[i - 1], 300, 0);
                // substring(4) and substring(5) drop each label's prefix, which is one character
                // longer for MA25. The tolerance of 0.011 allows for the shown value being rounded
                // to two decimals.
                assertEquals(ma(bars, 7), Double.parseDouble(text(kline, R.id.ma7tv).substring(4)), 0.011);
                assertEquals(ma(bars, 25), Double.parseDouble(text(kline, R.id.ma25tv).substring(5)), 0.011);
            }
        }
        // The menu that holds tv1week has to be opened by this touch before the next line can
        // click that item.
        kline.findViewById(R.id.moreBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        kline.findViewById(R.id.tv1week).performClick();
        int weeks = server.state.market.candles(pair, "1week", 300, 0).size();
        idleUntil(() -> candles(kline, R.id.kline_chart_k) == weeks);
        // A period picked from the menu takes its name onto tab 5.
        assertEquals("1week", periods.getTabAt(5).getText().toString());
        // Each level is a price and amount pair. get(0)[0] is the best bid's price, which the
        // depth list must show.
        String bestBid = server.state.market.levels(pair, Market.BUY, 1, null).get(0)[0];
        assertTrue(shows(kline.findViewById(R.id.orderListLy), bestBid));
        XTabLayout lower = kline.findViewById(R.id.navigation_bar);
        // Lower tab 1 is the trade list, whose text must include the current price. Tab 2 is the
        // coin's introduction.
        lower.getTabAt(1).select();
        idleUntil(() -> shows(kline.findViewById(R.id.exchangeView), server.state.quote(pair).get("cur_price").toString()));
        lower.getTabAt(2).select();
        idleUntil(() -> shows(kline, "Litecoin") && shows(kline, "Minimum order"));
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // the manifest's, which Robolectric leaves unset
        kline.findViewById(R.id.fullBtn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        // The landscape fragment needs its own view and its own 300-point line before its price is
        // checked.
        idleUntil(() -> landscape(screen) != null && landscape(screen).getView() != null
                && points(landscape(screen).getView()) == 300);
        assertTrue(shows(landscape(screen).getView(), price));
    }

    /** The pair's news tab lists its news, loads more at the end, and a tap opens the item's page. */
    @Test
    public void pairNews() {
        KLineActivityEx screen = openPair("BTC");
        View kline = kline(screen).getView();
        XTabLayout lower = kline.findViewById(R.id.navigation_bar);
        // The news tab is the fourth lower tab, so the test waits until four tabs exist before
        // selecting index 3.
        idleUntil(() -> lower.getTabCount() == 4);
        lower.getTabAt(3).select();
        RecyclerView list = kline.findViewById(R.id.list);
        // The first page holds more than 20 items. Scrolling to the last item makes the list load
        // more, which the next wait checks (more than 25).
        idleUntil(() -> list.getAdapter().getItemCount() > 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleUntil(() -> list.getAdapter().getItemCount() > 25);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The item searched for may arrive only with the later pages, so the test scrolls to the
        // end once more and then waits for it.
        idleUntil(() -> shows(kline, "BTC news 1"));
        View row = find(kline, "BTC news 1");
        // The click handler sits on the row root (ll_root_view), not on the text view, so the
        // search climbs the parents up to it.
        while (row.getId() != R.id.ll_root_view) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The item's page address reaches the next started activity in its "url" extra.
        assertEquals("https://m.news-portal.example/news/btc1?lang=en&pf=app",
                shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }

    /** A pair picked in the side drawer replaces the shown one and closes the drawer. */
    @Test
    public void switchPairFromDrawer() {
        KLineActivityEx screen = openPair("LTC");
        View kline = kline(screen).getView();
        idleUntil(() -> points(kline) == 300);
        // The market button opens the side drawer that lists the pairs.
        kline.findViewById(R.id.marketBtn).performClick();
        DrawerLayout drawer = screen.findViewById(R.id.main_drawer_layout);
        View side = screen.findViewById(R.id.main_left_drawer_layout);
        // drawn() runs first on every poll so the drawer's slide advances. isDrawerOpen only turns
        // true once the slide has finished.
        idleUntil(() -> drawn(screen) && drawer.isDrawerOpen(side) && row(side, "ETH") != null);
        row(side, "ETH").performClick();
        String price = server.state.quote(server.state.pairs.get("eth_usdt")).get("cur_price").toString();
        // Switching pairs must close the drawer, show the new pair's name in lower case in the
        // header, and show the ETH quote as the price.
        idleUntil(() -> drawn(screen) && !drawer.isDrawerOpen(side) && text(kline, R.id.leftTv).equals("eth/usdt")
                && text(kline, R.id.kline_tv_close).equals(price));
        ((XTabLayout) kline.findViewById(R.id.navigation_bar)).getTabAt(2).select();
        idleUntil(() -> shows(kline, "Ethereum"));
    }

    /** The first visit of the k-line screen draws its chest once: the flag read is the flag cleared. */
    @Test
    public void firstVisitChestFlagClears() {
        // A signed-in user is set up first, because this test then reads the stored k-line
        // first-use flag.
        signIn("13900000001");
        // Sets the application's chest flag before the k-line screen opens.
        YunApplication.getInstrance().isOpenBaoxiang = true;
        PreferencesUtil prefs = new PreferencesUtil(app);
        openPair("BTC");
        // Passes once the stored k-line first-use flag reads false after the screen has opened.
        idleUntil(() -> !prefs.getFirstUSEKline());
    }

    /** Pushes over /ws: another user's trade reaches the open screen (new price in the header, the filled level gone from the depth). */
    @Test
    public void tradeOfAnotherUserIsPushed() throws Exception {
        // The private static instance field is cleared so that GetMsgService builds a new
        // connection to this test's push server.
        Field single = ConnectSingle.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null); // the app's one connection, left by an earlier test of this JVM
        KLineActivityEx screen = openPair("LTC");
        // Starts the service with flags 0 and start id 1, which opens the socket that pushes
        // travel over.
        ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create().startCommand(0, 1);
        View kline = kline(screen).getView();
        State.Pair pair = server.state.pairs.get("ltc_usdt");
        String ask = server.state.market.levels(pair, Market.SELL, 1, null).get(0)[0];
        // Waits until the depth shows the best ask and one push connection has subscribed to the
        // "depth:ltc_usdt" tag. A trade placed before the subscription would not be pushed.
        idleUntil(() -> points(kline) == 300 && shows(kline.findViewById(R.id.orderListLy), ask)
                && server.push.getConnections().stream().anyMatch(
                        c -> server.push.tagsOf(c) != null && server.push.tagsOf(c).contains("depth:ltc_usdt")));
        // A second account, funded with 10000 usdt below, buys the whole best ask level at its own
        // price. That fill takes the level out of the depth and makes the ask price the last
        // price.
        Account other = server.users.addAccount("86", "13600000000", "x", "y");
        server.ledger.credit(other.id, "usdt", new BigDecimal("10000"), "1", "deposit");
        server.state.market.place(other.id, pair, Market.BUY, new BigDecimal(ask), new BigDecimal(
                server.state.market.levels(pair, Market.SELL, 1, null).get(0)[1]));
        idleUntil(() -> text(kline, R.id.kline_tv_close).equals(ask) && !shows(kline.findViewById(R.id.orderListLy), ask));
        // The service is destroyed and the singleton cleared again, so a later test in the same
        // JVM starts without this connection.
        service.destroy();
        single.set(null, null);
    }

    /** A candle pushed for the shown period (15min) updates the chart's last candle. */
    @Test
    public void periodTabTakesCandlePush() throws Exception {
        Field single = ConnectSingle.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
        KLineActivityEx screen = openPair("LTC");
        ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create().startCommand(0, 1);
        View kline = kline(screen).getView();
        State.Pair pair = server.state.pairs.get("ltc_usdt");
        idleUntil(() -> points(kline) == 300);
        ((XTabLayout) kline.findViewById(R.id.tabLayout)).getTabAt(1).select();
        int want = server.state.market.candles(pair, "15min", 300, 0).size();
        idleUntil(() -> candles(kline, R.id.kline_chart_k) == want && server.push.getConnections().stream().anyMatch(
                c -> server.push.tagsOf(c) != null && server.push.tagsOf(c).contains("market-kline-stat:ltc_usdt_15min")));
        String[] ask = server.state.market.levels(pair, Market.SELL, 1, null).get(0);
        assertNotEquals(Float.parseFloat(ask[0]), lastClose(kline), 0f);
        Account other = server.users.addAccount("86", "13600000000", "x", "y");
        server.ledger.credit(other.id, "usdt", new BigDecimal("10000"), "1", "deposit");
        server.state.market.place(other.id, pair, Market.BUY, new BigDecimal(ask[0]), new BigDecimal(ask[1]));
        // Both values come from parsing the same ask string, so an exact float comparison holds
        // once the pushed candle is applied.
        idleUntil(() -> lastClose(kline) == Float.parseFloat(ask[0]));
        service.destroy();
        single.set(null, null);
    }

    /** Lifting a finger off the landscape chart before its first candles have loaded. */
    @Test
    public void landscapeChartReleasedBeforeLoad() {
        KLineActivityEx screen = openPair("LTC");
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        kline(screen).getView().findViewById(R.id.fullBtn).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        // Idles only once, so the touches below land before the 300 ms load has run.
        shadowOf(getMainLooper()).idle(); // the fragment swap; its candles come 300 ms later
        View chart = landscape(screen).getView().findViewById(R.id.kline_chart_k);
        // A down event and an up event 50 ms later at the same point, sent while the chart is
        // still empty. The test passes if this does not throw and the line still loads to 300
        // points.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idleUntil(() -> points(landscape(screen).getView()) == 300);
    }
}
