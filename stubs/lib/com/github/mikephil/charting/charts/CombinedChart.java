// Stand-in for MPAndroidChart (no registry here serves it): a combined bar and line chart view (bars
// and lines over one x axis, two y axes), with the members the app calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class CombinedChart extends Chart {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawBarShadow = false;
    private boolean drawGridBackground = false;
    private boolean highlightFullBarEnabled = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The flag is only stored, so onDraw draws no bar shadows, unlike MPAndroidChart.
     */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    /**
     * The flag is only stored, so no grid background is drawn, unlike MPAndroidChart.
     */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public boolean isHighlightFullBarEnabled() {
        return highlightFullBarEnabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    public CombinedData getData() {
        return (CombinedData) mData;
    }

    public void setData(CombinedData data) {
        mData = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /**
     * Bars from the bottom and lines over them, the x axis spanning axisMinimum..axisMaximum and the
     * y axis 0..the highest value plus the left axis' spaceTop.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the bars and lines: no axes, labels, grid lines, legend or value texts, all
        // of which MPAndroidChart draws when they are enabled.
        super.onDraw(canvas);
        CombinedData data = getData();
        if (data == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float xMin = getXAxis().getAxisMinimum();
        float xMax = getXAxis().getAxisMaximum();
        if (xMax <= xMin) {
            xMin = data.getXMin();
            xMax = data.getXMax() + 1;
        }
        // Y runs from 0 for both axes and ignores any y-axis minimum or maximum that was set,
        // unlike MPAndroidChart.
        float yMax = Math.max(data.getYMax(), 0f) * (1 + axisLeft.getSpaceTop() / 100f);
        if (yMax <= 0) {
            yMax = 1;
        }
        float sx = getWidth() / (xMax - xMin);
        float sy = getHeight() / yMax;
        BarData bars = data.getBarData();
        if (bars != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            float half = bars.getBarWidth() / 2;
            for (BarDataSet set : bars.getDataSets()) {
                paint.setColor(set.getColor());
                for (BarEntry e : set.getEntries()) {
                    canvas.drawRect((e.getX() - half - xMin) * sx, getHeight() - e.getY() * sy,
                            (e.getX() + half - xMin) * sx, getHeight(), paint);
                }
            }
        }
        LineData lines = data.getLineData();
        if (lines != null) {
            paint.setStyle(Paint.Style.STROKE);
            for (LineDataSet set : lines.getDataSets()) {
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
                float[] dash = set.getDashedLine();
                paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[] {dash[0], dash[1]}, dash[2]));
                Path path = new Path();
                boolean first = true;
                // Joins the points with straight segments in list order whatever the set's mode,
                // and draws no circles at the points, unlike MPAndroidChart.
                for (Entry e : set.getEntries()) {
                    float px = (e.getX() - xMin) * sx;
                    float py = getHeight() - e.getY() * sy;
                    if (first) {
                        path.moveTo(px, py);
                        first = false;
                    } else {
                        path.lineTo(px, py);
                    }
                }
                canvas.drawPath(path, paint);
            }
        }
    }
}
