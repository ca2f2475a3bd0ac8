/*
 * Subclasses the design-library TabLayout and keeps the two standard view constructors, both of
 * which store the passed Context. All tab behaviour is inherited unchanged.
 */
package trading.yunex.com.yunex.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class TabLayoutCustom extends TabLayout {
    private Context context;

    public TabLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TabLayoutCustom(Context context) {
        super(context);
        this.context = context;
    }


}
