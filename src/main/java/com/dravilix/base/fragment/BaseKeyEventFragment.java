/*
 * Fragment base that passes key events down its tree of child fragments and offers helpers to
 * close or step back in the host activity. onKeyDown and onKeyUp ask each BaseKeyEventFragment
 * child, in the child manager's order, and each child recurses into its own children. Dispatch
 * stops at the first child that returns true. Subclasses override these methods to consume keys
 * themselves. finishHost and popupSelf do anything only after setHost has supplied the activity.
 */
package com.dravilix.base.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.dravilix.base.utils.Log;

import java.util.List;

public class BaseKeyEventFragment extends Fragment {
    private static final String TAG = "BaseKeyEventFragment";

    /**
     * Null until setHost is called; while null, finishHost does nothing and popupSelf returns
     * false.
     */
    private Activity mHostActivity;

    public void setHost(Activity activity) {
        mHostActivity = activity;
    }

    /**
     * Default false means the key was not consumed, so the caller handles it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Null lists are guarded; null entries fail instanceof and are skipped.
        for (int i = 0; fragments != null && i < fragments.size() ; i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseKeyEventFragment) {
                BaseKeyEventFragment keyEventFragment = (BaseKeyEventFragment) fragment;
                if (keyEventFragment.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (int i = 0; fragments != null && i < fragments.size() ; i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseKeyEventFragment) {
                BaseKeyEventFragment keyEventFragment = (BaseKeyEventFragment) fragment;
                if (keyEventFragment.onKeyUp(keyCode, event)) {
                    return true;
                }
            }
        }

        return false;
    }

    protected void finishHost() {
        Log.d(TAG, "finishHost");
        // The isFinishing check keeps a host that is already closing from being finished again.
        if (mHostActivity != null && !mHostActivity.isFinishing()) {
            Log.d(TAG, "finishHost finish()");
            mHostActivity.finish();
        }
    }

    protected boolean popupSelf() {
        Log.d(TAG, "popupSelf");
        boolean popup = false;
        // FragmentActivity hosts use the support back stack; any other host uses the framework
        // one.
        if (mHostActivity instanceof FragmentActivity) {
            Log.d(TAG, "popupSelf popBackStackImmediate()");
            // Pops the top entry of the host's back stack, whichever fragment added it, and
            // returns true only if an entry was popped.
            popup = ((FragmentActivity) mHostActivity).getSupportFragmentManager().popBackStackImmediate();
        } else if (mHostActivity != null) {
            Log.d(TAG, "popupSelf popBackStackImmediate()");
            popup = mHostActivity.getFragmentManager().popBackStackImmediate();
        }

        return popup;
    }
}
