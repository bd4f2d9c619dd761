// Stand-in for MPAndroidChart (no registry here serves it): the line and bar data of a combined chart,
// with the members the app calls only.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) {
        lineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        barData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    /**
     * The line and the bar data, those that are set.
     */
    public List<ChartData<?>> getAllData() {
        List<ChartData<?>> all = new ArrayList<>();
        if (lineData != null) all.add(lineData);
        if (barData != null) all.add(barData);
        return all;
    }

    @Override
    public void notifyDataChanged() {
        getDataSets().clear();
        if (lineData != null) {
            lineData.notifyDataChanged();
            getDataSets().addAll(lineData.getDataSets());
        }
        if (barData != null) {
            barData.notifyDataChanged();
            getDataSets().addAll(barData.getDataSets());
        }
        super.notifyDataChanged();
    }
}
