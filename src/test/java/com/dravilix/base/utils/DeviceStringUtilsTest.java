/*
 * Checks DeviceUtils sizes under a fixed screen and the small StringUtils helpers. The screen is
 * 360x640 dp at xhdpi, so one dp is two pixels.
 */
package com.dravilix.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceStringUtilsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deviceSizesFollowTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // At xhdpi, 45 dp × 2 = 90 px and 1.5 dp × 2 = 3 px.
        assertEquals(90, DeviceUtils.dipToPX(context, 45));
        assertEquals(3, DeviceUtils.dipToPX(context, 1.5f));
        // 360 dp × 2 = 720 px.
        assertEquals(720, DeviceUtils.getScreenWidth(context));
        // The expected height is read from the platform's own status_bar_height dimension instead
        // of a fixed number.
        assertEquals(context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android")),
                DeviceUtils.getStatusBarHeight(context));
        // This value is tied to the SDK level the test runs under.
        assertEquals(35, DeviceUtils.getSdkInt());
    }

    @Test
    public void stringHelpers() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        // A single space counts as not empty, so there is no trimming.
        assertFalse(StringUtils.isEmpty(" "));
        // a and b count 1 each and each Chinese character counts 2, so 1 + 1 + 2 + 2 = 6.
        assertEquals(6, StringUtils.getChineseStrLength("ab中文"));
        // toHex and toByte round-trip, including a negative byte and a zero.
        assertArrayEquals(new byte[]{10, -1, 0}, StringUtils.toByte(StringUtils.toHex(new byte[]{10, -1, 0})));
        // Ten hex digits pass; a non-hex digit or a length of 8 fails.
        assertTrue(StringUtils.isHexWepKey("0123456789"));
        assertFalse(StringUtils.isHexWepKey("012345678g"));
        assertFalse(StringUtils.isHexWepKey("01234567"));
        // Only a surrogate pair at index 0 counts; the same emoji later in the string does not.
        assertTrue(StringUtils.isStartWithEmoji("\uD83D\uDE00a"));
        assertFalse(StringUtils.isStartWithEmoji("a\uD83D\uDE00"));
    }
}
