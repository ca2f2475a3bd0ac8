/*
 * Robolectric tests of the home tab, rendered with native graphics. openHome registers Picasso's
 * provider, launches MainActivity, selects the first tab and waits for the stub's news, figures
 * and notice. The tests then check the news paging, that banner, notice and "more" each start the
 * web screen with its URL, and that sharing a news item writes an image file and opens a chooser.
 */
package trading.yunex.com.yunex.tab;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import trading.yunex.com.yunex.InvateWebActivity;
import trading.yunex.com.yunex.MainActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.ScreenTest;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area C: the home tab (TabOne). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest extends ScreenTest {

    private MainActivity openHome() {
        // Picasso's own provider, which the Android build merges in from the library's manifest.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        new PreferencesUtil(app).setFirstUSE(false);
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tabRl1).performClick();
        // Waits for sample news, a figure and a notice, so the tests start only after all three
        // have arrived.
        idleUntil(() -> shows(main, "Market brief 12") && shows(main, "6958.87") && shows(main, "ETH/BTC trading opens"));
        return main;
    }

    /** The news list (a page, then more), the notices and the figures come from the server. */
    @Test
    public void homeFeedAndStats() {
        MainActivity main = openHome();
        assertTrue(shows(main, "0.05"));
        ListView list = main.findViewById(R.id.listview);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The first page holds 10 news items; the count of the wrapped adapter leaves out the
        // footer.
        assertEquals(10, rows.getWrappedAdapter().getCount());
        rows.getView(rows.getCount() - 1, null, list).performClick(); // the "load more" footer of a full page
        // The second page adds 2 items, 12 in all.
        idleUntil(() -> rows.getWrappedAdapter().getCount() == 12);
    }

    /** Banner, notice and "more" each open the web screen on their page. */
    @Test
    public void bannerNoticeAndFeePages() {
        MainActivity main = openHome();
        main.findViewById(R.id.moreBtn).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        // The fee page's address is not built from the stub server's address, unlike the banner
        // and notice pages below.
        assertEquals("http://m.tradingsite.example/cost?lang=en&pf=app", more.getStringExtra("url"));
        ViewPager banners = main.findViewById(R.id.viewpager_device);
        // instantiateItem gives back the view of the banner currently shown.
        View banner = (View) banners.getAdapter().instantiateItem(banners, banners.getCurrentItem());
        banner.findViewById(R.id.squareimg).performClick();
        assertEquals("http://" + server.address() + "/page/banner1?lang=en&pf=app",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        find(main.getWindow().getDecorView(), "ETH/BTC trading opens").performClick();
        Intent notice = shadowOf(main).getNextStartedActivity();
        // The notice intent is launched by hand, so the test can read the URL the WebView loaded
        // and see the notice title.
        InvateWebActivity web = Robolectric.buildActivity(InvateWebActivity.class, notice).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://" + server.address() + "/page/notice1?lang=en&pf=app", shadowOf(view).getLastLoadedUrl());
        assertTrue(shows(web, "ETH/BTC trading opens"));
    }

    /** Sharing a news item writes its picture and offers it to other apps. */
    @Test
    public void shareNewsAsImage() {
        MainActivity main = openHome();
        // start is set a second before the tap, so a file written at the same moment still passes
        // the lastModified check below.
        long start = System.currentTimeMillis() - 1000;
        main.findViewById(R.id.shareLy).performClick();
        // The image is written and the chooser started only after the tap, so the looper is idled
        // before the intent is read.
        idle(300);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File[] written = new File(Constant.SDPath.PATH_SYSTEM_IMG).listFiles();
        // Passes if any non-empty file in the image folder changed after start; files written
        // earlier do not count.
        assertTrue(written != null && Arrays.stream(written).anyMatch(f -> f.lastModified() >= start && f.length() > 0));
    }
}
