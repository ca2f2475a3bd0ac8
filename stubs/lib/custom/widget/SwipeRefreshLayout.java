// Stand-in for the custom SwipeRefreshLayout widget: hands on to the support library's SwipeRefreshLayout
// (OnRefreshListener, setRefreshing and setEnabled come from there).
package custom.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
