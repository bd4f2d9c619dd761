// Stand-in for MPAndroidChart (no registry here serves it): the bars of a chart and their width, with
// the members the app calls only.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    /**
     * The width of a bar in x-axis units.
     */
    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }
}
