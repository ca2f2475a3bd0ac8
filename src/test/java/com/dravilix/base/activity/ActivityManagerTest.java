/*
 * Checks that ActivityManager tracks BaseActivitySuper activities across their lifecycle. Each
 * setup adds an activity to its stack and each destroy removes it; popAllActivity finishes
 * whatever is left, and the callback hears when the first activity is added and when the last is
 * removed. The manager is a process-wide singleton and the callback is static, so the test resets
 * both at the end.
 */
package com.dravilix.base.activity;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    public static class FirstActivity extends BaseActivitySuper {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that it applies to the activity being
            // created.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * A distinct class, so containsActivity can be checked by class while a FirstActivity is still
     * on the stack.
     */
    public static class SecondActivity extends FirstActivity {
    }

    /** Activities join the stack when created and leave it when destroyed; popAll finishes the rest. */
    @Test
    public void activitiesAreTrackedFromCreateToDestroy() {
        final List<String> calls = new ArrayList<String>();
        // Every callback is recorded in order, so a repeat or a missing event changes the list.
        ActivityManager.setCallback(new ActivityManager.IActivityMgrCallback() {
            public void notifyLastActivityRemove() {
                calls.add("last removed");
            }

            public void notifyFirstAcivityAdd() {
                calls.add("first added");
            }
        });
        ActivityManager manager = ActivityManager.getInstance();
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        ActivityController<SecondActivity> third = Robolectric.buildActivity(SecondActivity.class).setup();

        assertEquals(3, manager.getTaskSize());
        // The most recently created activity counts as current.
        assertSame(third.get(), manager.getCurrentActivity());
        assertTrue(manager.containsActivity(SecondActivity.class));
        third.pause().stop().destroy();
        second.pause().stop().destroy();
        // Destroying the two newer activities leaves first as current again.
        assertSame(first.get(), manager.getCurrentActivity());
        assertFalse(manager.containsActivity(SecondActivity.class));

        manager.popAllActivity();
        // The looper is idled so that the finishing and removal steps that follow popAllActivity
        // run before the checks.
        shadowOf(getMainLooper()).idle();
        assertTrue(first.get().isFinishing());
        assertEquals(0, manager.getTaskSize());
        // Each event fires once: when the stack goes from empty to one, and when it goes from one
        // to empty.
        assertEquals(Arrays.asList("first added", "last removed"), calls);
        // Reset because the singleton and its static callback outlive this test.
        ActivityManager.setCallback(null);
        manager.release();
    }
}
