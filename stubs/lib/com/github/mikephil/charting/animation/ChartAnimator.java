// Stand-in for MPAndroidChart's ChartAnimator: the share of the x range revealed so far; the charts here run no
// animation, so all of it is shown.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    private final float mPhaseX = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }
}
