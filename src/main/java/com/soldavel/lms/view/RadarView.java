package com.soldavel.lms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.common.ThemeColors;

/**
 * Radar of the search screens: three rings, a sweep that turns while scanning, and a text (the
 * countdown) in the centre. Callers start it by setting scanning and calling invalidate; each
 * frame then schedules the next until stopScan.
 */
public class RadarView extends View {
    public boolean scanning;
    private String text = "";
    public float angle;
    public Paint ringPaint;
    public Paint sweepPaint;
    public Paint textPaint;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        ringPaint.setColor(ThemeColors.linkBlue);
        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ThemeColors.linkBlue);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics()));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void stopScan() {
        scanning = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, ringPaint);
        }
        if (scanning) {
            // The sweep fades from transparent to the ring colour over one turn and is rotated by
            // angle, which moves 3 degrees per frame.
            sweepPaint.setShader(new SweepGradient(cx, cy, Color.TRANSPARENT, ThemeColors.linkBlue));
            canvas.save();
            canvas.rotate(angle, cx, cy);
            canvas.drawCircle(cx, cy, radius, sweepPaint);
            canvas.restore();
            angle = (angle + 3) % 360;
            postInvalidateDelayed(16);
        }
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
