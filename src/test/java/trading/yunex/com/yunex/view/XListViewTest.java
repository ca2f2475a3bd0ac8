/*
 * Gives an XListView a fixed 480x800 size and a two-row adapter, then drives it with dragged touch
 * sequences. Pulling down from the top calls onRefresh and pulling up calls onLoadMore. Each call
 * is counted, and a second drag before stopRefresh must not call it again.
 */
package trading.yunex.com.yunex.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import trading.yunex.com.yunex.view.xrefresh.XListView;

/**
 * Pull-to-refresh and load-more of XListView: a pull past the header calls onRefresh once until
 * stopRefresh, and stopRefresh also ends a load-more (callers never call anything else).
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private XListView list;
    /**
     * JUnit creates a new instance for each test, so both counters start at 0.
     */
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b"}));
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        idle();
        // Measured and laid out at exactly 480 by 800, so the list has a definite size before any
        // drag.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The finger goes down at fromY, moves in ten equal steps 10 ms apart, and lifts at 110 ms.
     * The idle at the end runs whatever the list posted.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Many small moves, as a finger gives: the list takes the gesture over from a row only
        // once it sees a scroll.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    @Test
    public void pullRefreshesOnceUntilStopRefresh() {
        // A 500 px pull down from near the top pulls the header and triggers a refresh.
        drag(100, 600);
        assertEquals(1, refreshes);
        drag(100, 600); // still refreshing
        assertEquals(1, refreshes);
        list.stopRefresh();
        drag(100, 600);
        assertEquals(2, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void stopRefreshAlsoEndsLoadMore() {
        // A 500 px pull up pulls the footer and triggers a load-more.
        drag(600, 100);
        assertEquals(1, loads);
        drag(600, 100); // still loading
        assertEquals(1, loads);
        // stopRefresh ends the load-more as well, so the next pull up loads again.
        list.stopRefresh();
        drag(600, 100);
        assertEquals(2, loads);
        assertEquals(0, refreshes);
    }

    @Test
    public void noLoadMoreWhenDisabled() {
        // With load-more turned off, the same pull up never calls onLoadMore.
        list.setPullLoadEnable(false);
        drag(600, 100);
        assertEquals(0, loads);
    }
}
