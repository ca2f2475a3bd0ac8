/*
 * Robolectric tests of pager parts outside their screens. CoinPagerAdapter gets a new fragment
 * list while running in a bare FragmentActivity. LoopAdPagerAdapter maps a large position onto its
 * ads and opens the chosen ad's web page. OrderListActivity ties its tabs to its pager. layout
 * measures and lays out a pager and then idles the main looper, so the pager creates or drops its
 * pages after each adapter change.
 */
package trading.yunex.com.yunex.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import trading.yunex.com.yunex.InvateWebActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.ScreenTest;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.tab.tabthree.OrderListActivity;

public class PagerAdaptersTest extends ScreenTest {

    /**
     * A fixed 480×800 size gives the pager room to lay out its pages.
     */
    private static void layout(ViewPager pager) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As TabTwo and TabC2C swap their coin pages: the pages follow the new list, a kept fragment stays. */
    @Test
    public void coinPagerRebuildsPagesFromTheSwappedList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager gets a view id so fragments can be added into it as their container.
        pager.setId(0x7f0a7777);
        activity.setContentView(pager);
        Fragment a = new Fragment(), b = new Fragment(), c = new Fragment();
        CoinPagerAdapter<Fragment> adapter = new CoinPagerAdapter<>(activity.getSupportFragmentManager(),
                new ArrayList<>(Arrays.asList(a, b)));
        pager.setAdapter(adapter);
        layout(pager);
        assertTrue(a.isAdded());

        // The new list puts c first, keeps a second and drops b.
        adapter.setFragmentsList(new ArrayList<>(Arrays.asList(c, a)));
        adapter.notifyDataSetChanged();
        layout(pager);
        assertSame(c, adapter.getItem(0));
        assertTrue(c.isAdded() && !c.isDetached());
        assertTrue(a.isAdded() && !a.isDetached());
        // b must be either no longer added or detached after the swap.
        assertFalse(b.isAdded() && !b.isDetached());
    }

    /** The banner loops over its ads; a page opens its ad's page with the ad's title. */
    @Test
    public void adPagerLoopsAndOpensTheAdShown() {
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "trading.yunex.com.yunex.com.squareup.picasso");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdEntity> ads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AdEntity ad = new AdEntity();
            ad.title = "Ad " + i;
            ad.url = "http://127.0.0.1/ad" + i;
            ad.image = "file:///ad" + i + ".png";
            ads.add(ad);
        }
        LoopAdPagerAdapter adapter = new LoopAdPagerAdapter(activity, ads, false);
        FrameLayout container = new FrameLayout(activity);
        // Position 7 with 3 ads falls on ad 7 mod 3 = 1, which the title "Ad 1" below confirms.
        View page = (View) adapter.instantiateItem(container, 7);
        // instantiateItem adds the page to the container it is given.
        assertSame(container, page.getParent());
        page.findViewById(R.id.squareimg).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvateWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ad 1", next.getStringExtra("title"));
        // The ad's URL is opened with "?lang=en&pf=app" added.
        assertEquals("http://127.0.0.1/ad1?lang=en&pf=app", next.getStringExtra("url"));
    }

    /** As the order screens join them: a tab a page, named by the screen, picking its page. */
    @Test
    public void tabsNameThePagesAndPickThem() {
        // Opened with a position extra of 1; whichever page is current must have its tab named
        // cur_record.
        OrderListActivity orders = launch(OrderListActivity.class, new Intent(app, OrderListActivity.class).putExtra("position", 1));
        XTabLayout tabs = orders.findViewById(R.id.navigation_bar2);
        ViewPager pager = orders.findViewById(R.id.vp_list);
        assertEquals(3, tabs.getTabCount());
        assertEquals(orders.getString(R.string.cur_record), tabs.getTabAt(pager.getCurrentItem()).getText());
        tabs.getTabAt(2).select();
        // The tab selection reaches the pager only after the looper runs.
        idle(50);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(orders.getString(R.string.success_record), tabs.getTabAt(2).getText());
    }
}
