// Stand-in for MPAndroidChart (no registry here serves it): a point in float pixels, with the members
// the app calls only.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
