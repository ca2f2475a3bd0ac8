// Stand-in for the custom SwipeRefreshLayout widget: hands on to the support library's SwipeRefreshLayout
// (OnRefreshListener, setRefreshing and setEnabled come from there).
package custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    private final View spinner = getChildAt(0); // the support layout's own child, added as it is built

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A wrap-content height is the content's (the support layout takes only the height it is offered: none in a list). */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != spinner) {
                    measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
                    height += getChildAt(i).getMeasuredHeight();
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
