// Stand-in for MPAndroidChart (no registry here serves it): one bar of a bar chart, with the members
// the app calls only.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
