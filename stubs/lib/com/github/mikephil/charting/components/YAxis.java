// Stand-in for MPAndroidChart (no registry here serves it): a y axis of a chart (left or right), with
// the members the app calls only.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float spaceTop = 10f;

    /**
     * Room left above the highest value, in percent of the value range.
     */
    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}
