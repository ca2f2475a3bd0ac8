/*
 * An ImageView the user can drag around inside its parent, told apart from a tap by the system
 * touch slop. ACTION_DOWN records the start point. ACTION_MOVE switches to drag mode once the
 * finger passes the slop, then moves the view. ACTION_UP consumes the release after a drag, so
 * super never performs a click.
 */
package trading.yunex.com.yunex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动的悬浮按钮: it follows the finger inside its parent; a drag does not count as a click.
 */
public class DragFloatActionButton extends ImageView {

    /**
     * Raw screen coordinates are used because the view moves under the finger, which would shift
     * coordinates taken relative to the view.
     */
    private float lastX, lastY;
    private float downX, downY;
    private boolean isDrag;
    private final int touchSlop;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = lastX = rawX;
                downY = lastY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDrag && Math.hypot(rawX - downX, rawY - downY) > touchSlop) {
                    // This clears the pressed look that the down event gave the button.
                    isDrag = true;
                    setPressed(false);
                }
                if (isDrag) {
                    View parent = (View) getParent();
                    // Kept wholly inside the parent.
                    float x = Math.max(0, Math.min(getX() + rawX - lastX, parent.getWidth() - getWidth()));
                    float y = Math.max(0, Math.min(getY() + rawY - lastY, parent.getHeight() - getHeight()));
                    setX(x);
                    setY(y);
                    lastX = rawX;
                    lastY = rawY;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDrag) {
                    setPressed(false);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
