// Stand-in for MPAndroidChart's Entry: one point of a chart, an x and a y value. Serializable, as the app's
// Serializable k-line data (DataParse) holds lists of entries.
package com.github.mikephil.charting.data;

public class Entry implements java.io.Serializable {

    private final float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
