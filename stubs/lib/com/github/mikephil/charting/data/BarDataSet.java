// Stand-in for MPAndroidChart (no registry here serves it): the bars of a bar chart, with the members
// the app calls only.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
