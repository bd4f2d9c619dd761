// Stand-in for MPAndroidChart (no registry here serves it): a combined bar and line chart view, with
// the members the app calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;

public class CombinedChart extends View {
    private final XAxis xAxis = new XAxis();

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }
}
