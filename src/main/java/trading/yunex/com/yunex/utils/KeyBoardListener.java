package trading.yunex.com.yunex.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells whether the soft keyboard covers the window holding a view.
 */
public class KeyBoardListener {

    public interface OnSoftKeyWordShowListener {
        void hasShow(boolean isShow);
    }

    /**
     * The keyboard counts as shown while more than a quarter of the window is hidden below the
     * visible frame. The listener hears each change, not every layout pass.
     */
    public static void doMonitorSoftKeyWord(final View root, final OnSoftKeyWordShowListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean lastShow;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int windowHeight = root.getRootView().getHeight();
                boolean isShow = windowHeight - rect.bottom > windowHeight / 4;
                if (lastShow == null || lastShow != isShow) {
                    lastShow = isShow;
                    listener.hasShow(isShow);
                }
            }
        });
    }
}
