/*
 * Two view animation helpers. collapse shrinks a view's layout height over 500 ms and then removes
 * it from layout. showAndHiddenAnimation fades a view in or out with an alpha animation of the
 * given duration.
 */
package com.dravilix.base.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimatUtil {
    /**
     *关闭动画
     */
    public static void collapse(final View v, Animation.AnimationListener listener) {
        // Read once before starting; an unmeasured view gives 0, so there is no shrink and the
        // view simply becomes GONE at the end.
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets GONE instead of height 0, so the view takes no space
                // afterwards.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Linear shrink. Example: an initial height of 200 at time 0.25 gives 200 - 50
                    // = 150.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(500);
        v.startAnimation(animation);
    }

    public static void showAndHiddenAnimation(final View view, AnimationState state, long mduration) {
        // If state is neither value, both alphas stay 0.
        float fromAlpha = 0;
        float toAlpha = 0;
        if (state == AnimationState.STATE_SHOW) {
            view.setVisibility(View.VISIBLE);
            toAlpha = 1;
        } else if (state == AnimationState.STATE_HIDDEN) {
            view.setVisibility(View.INVISIBLE);
            fromAlpha = 1;
        }

        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(mduration);//设置动画持续时间

        // Keeps the final alpha after the end, until onAnimationEnd clears the animation.
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }
        });
        view.setAnimation(animation);
        animation.start();
    }

    public enum AnimationState{
        STATE_SHOW,STATE_HIDDEN
    }

}
