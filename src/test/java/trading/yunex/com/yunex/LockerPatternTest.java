/*
 * Drives the gesture-lock screen through Robolectric. start launches LockerActivity with or
 * without the "type" extra, draw turns grid cells into one down, moves and an up at each cell's
 * centre, and idle drains the main looper so posted work finishes before an assertion. The set-up
 * test draws the pattern twice, as entry and then confirmation, and checks the JSON stored under
 * "g_psw". It then checks that a different pattern keeps the lock open and that the same pattern
 * finishes it with RESULT_OK.
 */
package trading.yunex.com.yunex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.view.locker.view.ShapeLocker;

/**
 * Gesture lock: a drawn pattern becomes its cells (a point passed straight over is joined too),
 * the set-up stores their JSON, and drawing the same pattern again gives the same JSON, which
 * unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerPatternTest {
    // (0,0) -> (0,2) passes (0,1); (1,1); (2,0) -> (2,2) passes (2,1)
    private static final int[][] Z = {{0, 0}, {0, 2}, {1, 1}, {2, 0}, {2, 2}};
    /**
     * Seven cells, not the five drawn: the passed-over cells (0,1) and (2,1) appear in drawing
     * order. Each pair in Z is {row, column}, while the JSON writes column before row.
     */
    private static final String Z_JSON = "[{\"column\":0,\"row\":0},{\"column\":1,\"row\":0},{\"column\":2,\"row\":0},"
            + "{\"column\":1,\"row\":1},{\"column\":0,\"row\":2},{\"column\":1,\"row\":2},{\"column\":2,\"row\":2}]";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void draw(ShapeLocker locker, int[][] cells) {
        // Each cell is a third of the padded area. For example, a 300-pixel-wide view with 30
        // padding on each side gives w = 80, so column 2's centre lies at 30 + 2.5 * 80 = 230.
        float w = (locker.getWidth() - locker.getPaddingLeft() - locker.getPaddingRight()) / 3f;
        float h = (locker.getHeight() - locker.getPaddingTop() - locker.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = locker.getPaddingLeft() + (cells[i][1] + 0.5f) * w;
            float y = locker.getPaddingTop() + (cells[i][0] + 0.5f) * h;
            // All events share the down time t, and each event time steps by one millisecond. Only
            // the first event is ACTION_DOWN; the rest are moves.
            locker.dispatchTouchEvent(MotionEvent.obtain(t, t + i,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                // The up comes at the last cell's own point, so the gesture ends there and the
                // view judges the finished pattern.
                locker.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    private static Activity start(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockerActivity.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        // setup() runs create, start, resume and visible, so the lock view is laid out and sized
        // before draw reads its width and height.
        Activity activity = Robolectric.buildActivity(LockerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void setUpStoresPatternJsonAndSamePatternUnlocks() {
        Activity setUp = start("reset");
        ShapeLocker locker = setUp.findViewById(R.id.slocker);
        draw(locker, Z);
        draw(locker, Z); // confirm
        // A matching confirmation finishes the set-up screen.
        assertTrue(setUp.isFinishing());
        assertEquals(Z_JSON, new PreferencesUtil(setUp).getString("g_psw", null));

        Activity wrong = start(null);
        // This pattern has five cells and shares its first and last cells with Z but takes another
        // path, so the screen must stay open.
        draw((ShapeLocker) wrong.findViewById(R.id.slocker), new int[][]{{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}});
        assertFalse(wrong.isFinishing());

        Activity unlock = start(null);
        draw((ShapeLocker) unlock.findViewById(R.id.slocker), Z);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void patternUnderFivePointsIsRefused() {
        Activity setUp = start("reset");
        ShapeLocker locker = setUp.findViewById(R.id.slocker);
        int[][] four = {{0, 0}, {1, 1}, {2, 2}, {2, 1}};
        draw(locker, four);
        draw(locker, four);
        assertFalse(setUp.isFinishing());
        // Four cells is under the minimum, so nothing is stored even after a second identical
        // draw.
        assertEquals(null, new PreferencesUtil(setUp).getString("g_psw", null));
    }
}
