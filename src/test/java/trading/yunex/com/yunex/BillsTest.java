/*
 * Tests three money-history screens seeded through server.assets: the statement of bills, the
 * incentive rewards picked by period, and the prize log opened from the Me tab. bills seeds a
 * shared account with two deposits and a prize and sets the me field that later seeding calls
 * need. filter drives the coin picker shared by the statement and the prize log. The last test
 * checks that loading another page after picking a coin keeps the coin filter.
 */
package trading.yunex.com.yunex;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import stubserver.Account;
import stubserver.Assets;
import trading.yunex.com.yunex.tab.tabthree.MoneyActivity;
import trading.yunex.com.yunex.tab.tabthree.RewardListActivityEx;
import trading.yunex.com.yunex.tab.tabthree.RewardListActivityEx2;
import trading.yunex.com.yunex.view.datePick.WheelView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The statement, the rewards income by month and the prize log. */
public class BillsTest extends FinanceScreens {
    /**
     * Assigned by bills or by the test itself; any server.assets call that uses me.id must come
     * after that.
     */
    private Account me;

    private void bills() {
        me = signIn("13800000001");
        server.assets.deposit(me.id, "usdt", new BigDecimal("100"));
        server.assets.deposit(me.id, "eth", new BigDecimal("2"));
        // The prize carries three labels, and the first, "Lucky draw", is the text the tests look
        // for.
        server.assets.prize(me.id, "usdt", new BigDecimal("5"), "Lucky draw", "抽奖", "抽獎");
    }

    /** Opens the prize log as a user does, from the Me tab. */
    private RewardListActivityEx openPrizeLog() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tabRl3).performClick();
        // The short idle lets the Me tab's views come up before rewardRl is clicked.
        idle(200);
        main.findViewById(R.id.rewardRl).performClick();
        return follow(main, RewardListActivityEx.class);
    }

    /** Opens the coin filter and picks the coin. */
    private void filter(Activity screen, String symbol) {
        screen.findViewById(R.id.saixuanTv).performClick();
        GridView coins = screen.findViewById(R.id.gridview);
        idleUntil(() -> shows(coins, symbol));
        // Only laid-out grid children are searched, which is why the wait above comes first;
        // performItemClick runs the grid's item listener as a tap would, for every cell showing
        // the symbol.
        for (int i = 0; i < coins.getChildCount(); i++) {
            if (shows(coins.getChildAt(i), symbol)) {
                coins.performItemClick(coins.getChildAt(i), i, 0);
            }
        }
    }

    @Test
    public void statementListsTheBillsOfTheChosenCoin() {
        bills();
        RewardListActivityEx2 statement = open(R.id.ll_all_orders, RewardListActivityEx2.class);
        // +100 and +2 are the two deposits and "Lucky draw" the prize; all three must be listed
        // before filtering starts.
        idleUntil(() -> shows(statement, "+100") && shows(statement, "+2") && shows(statement, "Lucky draw"));
        filter(statement, "ETH");
        // After ETH is picked, the USDT deposit leaves the list, the ETH deposit stays, and the
        // USDT prize is gone too.
        idleUntil(() -> !shows(statement, "+100"));
        assertTrue(shows(statement, "+2"));
        assertFalse(shows(statement, "Lucky draw"));
    }

    @Test
    public void rewardsShowForThePickedMonth() {
        me = signIn("13800000001");
        // The INCENTIVE reward is created at the present time, so the rewards screen's initial
        // period shows it.
        server.assets.reward(me.id, Assets.INCENTIVE, "usdt", new BigDecimal("3.5"), "");
        MoneyActivity rewards = open(R.id.jiangli, MoneyActivity.class);
        idleUntil(() -> shows(rewards, "+3.5"));
        rewards.findViewById(R.id.dateSelLy).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView years = picker.findViewById(R.id.yearWheel);
        // Moving the year wheel one item back from its current position selects a period without
        // the reward, so confirming must empty the list.
        years.setCurrentItem(years.getCurrentItem() - 1);
        picker.findViewById(R.id.sureTv).performClick();
        idleUntil(() -> !shows(rewards, "+3.5"));
        rewards.findViewById(R.id.dateSelLy).performClick();
        // Confirming a freshly opened picker without touching the wheels must bring the reward
        // back, so the picker has to start on the present period rather than on the last choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTv).performClick();
        idleUntil(() -> shows(rewards, "+3.5"));
    }

    @Test
    public void prizeLogFromTheMeTabListsThePrizesOfTheChosenCoin() {
        bills();
        server.assets.prize(me.id, "eth", new BigDecimal("0.25"), "Quiz", "问答", "問答");
        RewardListActivityEx prizes = openPrizeLog();
        idleUntil(() -> shows(prizes, "Lucky draw") && shows(prizes, "Quiz"));
        filter(prizes, "ETH");
        idleUntil(() -> !shows(prizes, "Lucky draw"));
        assertTrue(shows(prizes, "Quiz"));
    }

    @Test
    public void prizeLogPagesOnAfterAPickedCoin() {
        me = signIn("13800000001");
        // 22 ETH prizes plus one USDT prize; after the ETH filter, all 22 appear only once the
        // next page is loaded.
        for (int i = 1; i <= 22; i++) {
            server.assets.prize(me.id, "eth", new BigDecimal("0.1"), "Quiz " + i, "问答", "問答");
        }
        server.assets.prize(me.id, "usdt", new BigDecimal("5"), "Lucky draw", "抽奖", "抽獎");
        RewardListActivityEx prizes = openPrizeLog();
        idleUntil(() -> shows(prizes, "Lucky draw"));
        filter(prizes, "ETH");
        idleUntil(() -> !shows(prizes, "Lucky draw"));
        ListView list = prizes.findViewById(R.id.list);
        // The ListView wraps its adapter in a HeaderViewListAdapter; the last position is the
        // footer clicked to load more, and the wrapped adapter counts only data rows.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        rows.getView(rows.getCount() - 1, null, list).performClick();
        // A count of 22 means the second page was fetched with the ETH filter kept; had the filter
        // been dropped, the USDT prize would come in as well.
        idleUntil(() -> rows.getWrappedAdapter().getCount() == 22);
    }
}
