// Stand-in for MPAndroidChart (no registry here serves it): the lines of a chart, with the members the
// app calls only.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
