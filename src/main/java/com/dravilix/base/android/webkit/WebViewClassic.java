/*
 * Holds only a nested callback for title bar height and embedding.
 */
package com.dravilix.base.android.webkit;

import android.view.View;

public class WebViewClassic {
    public interface TitleBarDelegate {
        int getTitleHeight();
        void onSetEmbeddedTitleBar(final View title);
    }
}
