// Stand-in for MPAndroidChart (no registry here serves it): a view inflated from a layout that a chart
// draws at the highlighted point, with the members the app calls only.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

public class MarkerView extends RelativeLayout {
    private final MPPointF offset = new MPPointF();
    private WeakReference<Chart> chart;

    /**
     * Inflates the layout into this view and sizes it to its content.
     */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    /**
     * Where the marker's top-left corner goes relative to the point; (0, 0) puts it at the point.
     */
    public MPPointF getOffset() {
        return offset;
    }

    public void setChartView(Chart chart) {
        this.chart = new WeakReference<>(chart);
    }

    public Chart getChartView() {
        return chart == null ? null : chart.get();
    }

    /**
     * Called before each draw with the highlighted entry; re-measures after the content changed.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Draws the marker at the point (posX, posY) in pixels, moved by getOffset() but kept inside the
     * chart's bounds.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF wanted = getOffset();
        float dx = wanted.x;
        float dy = wanted.y;
        Chart chartView = getChartView();
        if (posX + dx < 0) {
            dx = -posX;
        } else if (chartView != null && posX + getWidth() + dx > chartView.getWidth()) {
            dx = chartView.getWidth() - posX - getWidth();
        }
        if (posY + dy < 0) {
            dy = -posY;
        } else if (chartView != null && posY + getHeight() + dy > chartView.getHeight()) {
            dy = chartView.getHeight() - posY - getHeight();
        }
        int save = canvas.save();
        canvas.translate(posX + dx, posY + dy);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
