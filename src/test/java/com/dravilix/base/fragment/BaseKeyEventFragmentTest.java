/*
 * Checks that BaseKeyEventFragment passes key-down events to its child fragments in the order they
 * were added and stops at the first one that returns true. Children record their own name when
 * asked, so the recorded list shows both the order and where dispatch stopped.
 */
package com.dravilix.base.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseKeyEventFragmentTest {

    /**
     * Fields are set by the factory below rather than by constructor arguments, as fragments need
     * a no-argument constructor.
     */
    public static class Child extends BaseKeyEventFragment {
        List<String> asked;
        String name;
        boolean handles;

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            asked.add(name);
            return handles;
        }
    }

    private static Child child(List<String> asked, String name, boolean handles) {
        Child child = new Child();
        child.asked = asked;
        child.name = name;
        child.handles = handles;
        return child;
    }

    /** Key events go down to the child fragments in order until one takes them. */
    @Test
    public void keyDownGoesToChildrenUntilOneHandlesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseKeyEventFragment parent = new BaseKeyEventFragment();
        // commitNow attaches the parent at once, so its child fragment manager can be used on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        List<String> asked = new ArrayList<String>();
        // a declines and b and c both accept, so only the stopping rule keeps c from being asked.
        parent.getChildFragmentManager().beginTransaction()
                .add(child(asked, "a", false), "a")
                .add(child(asked, "b", true), "b")
                .add(child(asked, "c", true), "c")
                .commitNow();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(parent.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // "c" is missing, which shows that dispatch stops at b.
        assertEquals(Arrays.asList("a", "b"), asked);
        // With these children, key-up comes back false.
        assertFalse(parent.onKeyUp(KeyEvent.KEYCODE_BACK, back));
    }
}
