/*
 * Declares state codes and the setup hooks that BaseActivity calls from onCreate; its handler
 * matches DESTROY, RESUME and STOP only as no-op cases.
 */
package trading.yunex.com.yunex.base;

import android.view.View;

public interface I_KJActivity {
    int DESTROY = 0;
    int PAUSE = 1;
    int STOP = 2;
    int RESUME = 3;

    void setRootView();

    // fillViewData
    void initData();

    // init
    void initWidget();

    // when View component clicked
    void widgetClick(View v);

    /**
     * BaseActivity calls this on a background thread, so implementations must not touch views.
     */
    void initDataFromThread();
}
