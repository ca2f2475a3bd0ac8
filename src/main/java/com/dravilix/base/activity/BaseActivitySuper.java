/*
 * Base activity that adds itself to ActivityManager's list when created and removes itself when
 * destroyed, so the list tracks live subclass instances.
 */
package com.dravilix.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dravilix.base.utils.Log;

public abstract class  BaseActivitySuper extends AppCompatActivity {

    public static final String TAG = "BaseActivitySuper";

    /**
     * The result is cast to whatever type the caller assigns it to; a mismatched type fails with
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    protected <VT extends View> VT getViewById(int id) {
        return (VT) findViewById(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed after super.onCreate, so from here on this is the manager's current activity.
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);

    }
}
