package trading.yunex.com.yunex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import trading.yunex.com.yunex.tab.tabthree.AssetDetailActivity;
import trading.yunex.com.yunex.tab.tabthree.AssetListActivity;
import trading.yunex.com.yunex.utils.PreferencesUtil;

import static org.junit.Assert.assertNotNull;

/** Ways through the finance tab's screens for a signed-in user, on a screen tall enough for whole lists. */
@Config(qualifiers = "h2000dp")
public abstract class FinanceScreens extends ScreenTest {

    /**
     * Picasso's provider, which Android creates at the start and Robolectric doesn't; no treasure chests: their
     * dialog, found on the screens' first visits, is not these jobs'.
     */
    @Before
    public void setUpFinance() {
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        server.users.chestsOpen = false;
    }

    /** The app started, its coin list in (the order pages take the BTC pair from it), and its finance tab shown. */
    protected MainActivity financeTab() {
        MainActivity main = launch(MainActivity.class);
        idleUntil(() -> new PreferencesUtil(app).getString("coinList", null) != null);
        main.findViewById(R.id.tabRlMoney).performClick();
        idle(200);
        return main;
    }

    /** Taps the view and returns the toast it leads to (the screen's own check, or the server's answer). */
    protected String toastAfterTap(Activity screen, int viewId) {
        ShadowToast.reset();
        screen.findViewById(viewId).performClick();
        idleUntil(() -> toast() != null);
        return toast();
    }

    /** Taps the view of the finance tab and opens the screen it starts. */
    protected <T extends Activity> T open(int viewId, Class<T> type) {
        MainActivity main = financeTab();
        main.findViewById(viewId).performClick();
        return follow(main, type);
    }

    /** The view of the given id around the visible text (a list row), or null. */
    protected static View around(View view, String text, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getId() == id) {
                    return v;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = around(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View around(Activity activity, String text, int id) {
        View found = around(activity.getWindow().getDecorView(), text, id);
        assertNotNull("no view around " + text, found);
        return found;
    }

    /** The coin's detail screen, opened from its row in the asset list. */
    protected AssetDetailActivity assetDetail(String symbol) {
        AssetListActivity list = open(R.id.assertLy, AssetListActivity.class);
        idleUntil(() -> shows(list, symbol));
        around(list, symbol, R.id.item_ly).performClick();
        return follow(list, AssetDetailActivity.class);
    }
}
