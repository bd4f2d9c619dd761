/*
 * Marker for MPAndroidChart charts: refreshContent fills two text rows with the highlighted
 * entry's Position x and y, each with one decimal, and draw paints a translucent black rounded box
 * with a triangular arrow pointing at the touched point, then the inflated layout on top. The box
 * goes above the point unless there is less than its height plus yOffset above it, in which case
 * it goes below. Near either chart edge the box shifts sideways to stay within the chart width
 * while the arrow tip stays at the point. All translations are undone through the saved canvas
 * count.
 */
package com.soldavel.lms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.soldavel.lms.R;

import java.text.DecimalFormat;

import app.widget.Position;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MyMarkerView extends MarkerView {

    public final Context context;
    public final TextView xValueView;
    public final TextView yValueView;
    public final DecimalFormat valueFormat;
    public Paint backgroundPaint;

    /**
     * Black with alpha 0xB3 of 0xFF; box and arrow share it so they read as one shape.
     */
    public final int backgroundColor = Color.parseColor("#B3000000");

    /**
     * These initialisers run after the superclass constructor, so getResources() in dpToPx is
     * available; values are truncated pixels.
     */
    public final int yOffset = dpToPx(6);
    public final int arrowWidth = dpToPx(12);

    public Paint arrowPaint;
    public final float arrowInset = dpToPx(2);

    public final float cornerRadius = dpToPx(2);

    public MyMarkerView(Context context) {
        super(context, 2131493019);
        this.context = context;
        // Always one decimal and at least one integer digit: 12.34 gives 12.3, 0.5 gives 0.5.
        valueFormat = new DecimalFormat("#0.0");
        TextView timeValueView = findViewById(R.id.txtTime);
        this.xValueView = findViewById(R.id.txtValueX);
        this.yValueView = findViewById(R.id.txtValueY);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        arrowPaint = new Paint();
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(backgroundColor);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry  e, Highlight highlight) {
        // Every entry's data must be a Position, otherwise the cast throws ClassCastException.
        Position value = (Position) e.getData();
        // Each label comes from a string resource followed by a space and the formatted value;
        // super.refreshContent runs last so the marker is measured and laid out with the new text.
        xValueView.setText(String.format(context.getString(2131820811)+ " %s", valueFormat.format(value.x)));
        yValueView.setText(String.format(context.getString(2131820810) + " %s", valueFormat.format(value.y)));
        super.refreshContent(e, highlight);
    }

    /**
     * Draw the marker view with its arrow on the given canvas.
     *
     * @param canvas Marker will be drawn onto this canvas
     * @param posX   position on x-axis (pixels, not values) where the chart want's to draw the marker
     * @param posY   position on y-axis (pixels, not values) where the chart want's to draw the marker
     */
    @Override
    public void draw(Canvas canvas, float posX, float posY) {

        ViewGroup chartView = getChartView();
        // Without a chart view the edge checks cannot be made, so the library's default placement
        // is used.
        if (chartView == null) {
            super.draw(canvas, posX, posY);
            return;
        }

        float width = getWidth();
        float height = getHeight();
        // The saved count lets every translate below be undone at once at the end.
        int save = canvas.save();
        canvas.translate(posX, posY);

        Path path = new Path();
        // 上方空间不足时画在数据点下面
        if (posY < height + yOffset) {
            canvas.translate(0, height + yOffset); // move view to chart coordinate
            // 靠右侧则背景向左平移一定位置，然后画个碰点位置的箭头
            if (posX > chartView.getWidth() - width / 2) {
                canvas.translate(-(width / 2 - (chartView.getWidth() - posX)), 0);
                path.moveTo(width / 2 - (chartView.getWidth() - posX) - arrowInset, -(yOffset + height + arrowInset));
                path.lineTo(arrowWidth / 2f, -(height - cornerRadius));
                path.lineTo(-arrowWidth / 2f, -(height - cornerRadius));
                path.moveTo(width / 2 - (chartView.getWidth() - posX) - arrowInset, -(yOffset + height + arrowInset));
                // 中间的话直接在中间画个碰点位置的箭头
            } else if (posX > width / 2) {
                path.moveTo(0, -(yOffset + height));
                path.lineTo(arrowWidth / 2f, -(height - cornerRadius));
                path.lineTo(-arrowWidth / 2f, -(height - cornerRadius));
                path.lineTo(0, -(yOffset + height));
                // 靠左侧则背景向右平移一定位置，箭头仍指向点击位置
            } else {
                // Near the left edge the box moves right by width / 2 - posX so its left side
                // lands at the chart's left edge, and the tip moves back by the same amount; e.g.
                // posX 40 with width 200 shifts 60 px.
                float translate = width / 2 - posX;
                canvas.translate(translate, 0);
                path.moveTo(-translate - arrowInset, -(yOffset + height + arrowInset));
                path.lineTo(arrowWidth / 2f, -(height - cornerRadius));
                path.lineTo(-arrowWidth / 2f, -(height - cornerRadius));
                path.moveTo(-translate - arrowInset, -(yOffset + height + arrowInset));
            }
            RectF bound = new RectF(-width / 2, -height + cornerRadius, width / 2, 0);
            canvas.drawPath(path, arrowPaint);
            canvas.drawRoundRect(bound, cornerRadius, cornerRadius, backgroundPaint);
            // Moves the origin to the left edge and top of the marker area so the layout renders
            // over the box.
            canvas.translate(-width / 2, -height); // move back
            // 画在数据点上面
        } else {
            // Above case mirrors the below case: the box spans from the origin down to the arrow
            // base, and the tip at yOffset + height lands on the point.
            canvas.translate(0, (-height - yOffset)); // move view to chart coordinate
            // 靠左侧则BackgroundBitmap向右平移一定位置，ArrowPath向右平移，然后画个碰点位置的箭头
            if (posX < width / 2) {
                float translate = width / 2 - posX;
                canvas.translate(translate - arrowInset, 0);
                path.moveTo(-translate + arrowInset, yOffset + height + arrowInset);
                path.lineTo(arrowWidth / 2f, height - cornerRadius);
                path.lineTo(-arrowWidth / 2f, height - cornerRadius);
                path.moveTo(-translate + arrowInset, yOffset + height + arrowInset);
                // 靠右侧则BackgroundBitmap向左平移一定位置，ArrowPath向左平移，然后画个碰点位置的箭头
            } else if (posX > chartView.getWidth() - width / 2) {
                canvas.translate(-(width / 2 - (chartView.getWidth() - posX) + arrowInset), 0);
                path.moveTo(width / 2 - (chartView.getWidth() - posX) + arrowInset, yOffset + height + arrowInset);
                path.lineTo(arrowWidth / 2f, height - cornerRadius);
                path.lineTo(-arrowWidth / 2f, height - cornerRadius);
                path.moveTo(width / 2 - (chartView.getWidth() - posX) + arrowInset, yOffset + height + arrowInset);
                // 中间的话直接在中间画个碰点位置的箭头
            } else {
                path.moveTo(0, yOffset + height);
                path.lineTo(arrowWidth / 2f, height - cornerRadius);
                path.lineTo(-arrowWidth / 2f, height - cornerRadius);
                path.moveTo(0, yOffset + height);
            }
            RectF bound = new RectF(-width / 2, 0, width / 2, height - cornerRadius);
            canvas.drawPath(path, arrowPaint);
            canvas.drawRoundRect(bound, cornerRadius, cornerRadius, backgroundPaint);
            canvas.translate(-width / 2, 0); // move back
        }

        // View.draw renders the inflated layout with its text at the current canvas origin.
        draw(canvas);

        canvas.restoreToCount(save);
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally on the point and places it fully above for the library's
        // default draw path; >> 1 halves the width, e.g. 201 gives 100.
        return new MPPointF(-(getWidth() >> 1), -getHeight());
    }

    /**
     * Truncates towards zero: 6 dp at density 2.75 is 16.5, giving 16.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
