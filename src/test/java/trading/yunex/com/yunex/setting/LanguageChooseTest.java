package trading.yunex.com.yunex.setting;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import trading.yunex.com.yunex.MainActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.ScreenTest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LanguageChooseTest extends ScreenTest {

    /** Each language the screen offers: the relaunched app's home tab is named in it. */
    @Test
    public void chosenLanguageIsWhatTheScreensSay() {
        String[] home = {"首页", "首頁", "Home"};
        for (int row : new int[]{1, 0, 2}) {
            activity_language_choose choose = launch(activity_language_choose.class);
            ListView list = choose.findViewById(R.id.lv_language);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
            Intent relaunch = shadowOf(choose).getNextStartedActivity();
            MainActivity main = launch(MainActivity.class, relaunch);
            assertTrue(home[row], shows(main.findViewById(R.id.tabRl1), home[row]));
        }
    }
}
