/*
 * A RoundedImageView subclass that adds setRectAdius for setting the corner radius.
 */
package trading.yunex.com.yunex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 圆角图片: RoundedImageView with the corner radius set in px.
 */
public class RounderImageView extends RoundedImageView {

    public RounderImageView(Context context) {
        super(context);
    }

    public RounderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RounderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This passes the radius straight to RoundedImageView.setCornerRadius.
     */
    public void setRectAdius(float radius) {
        setCornerRadius(radius);
    }
}
