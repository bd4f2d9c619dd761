// Stand-in for MPAndroidChart (no registry here serves it): one data point of a chart, an x and a y
// value with an optional object attached, with the members the app calls only.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * The object given with the point, or null.
     */
    public Object getData() {
        return data;
    }
}
