/*
 * Draws a round icon: a stroked ring with a filled shape in its center chosen by style. Style 1 is
 * a rounded square, 2 an upward triangle, 3 a downward triangle, and any other value draws the
 * ring alone. The constructors set default colors and widths before init reads the style and ring
 * width from XML and builds the two paints. onDraw recomputes the geometry from size and padding
 * on every pass and reapplies the ring color, so setCircleColor and setIsActive only store a color
 * and redraw.
 */
package com.soldavel.lms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.soldavel.lms.R;

public class CurtainView extends View {
    public int circleColor;
    public float circleWidth;
    public int fillColor;
    public int style;


    public Paint strokePaint;
    public Paint fillPaint;

    public static final int activeColor = Color.parseColor("#0081cc");
    public static final int inactiveColor = Color.parseColor("#B2B2B2");

    public CurtainView(Context context)
    {
        super(context);
        circleColor = Color.parseColor("#999999");
        circleWidth = 6;
        fillColor = Color.parseColor("#0081cc");
        style = 1;

        init(context, null);
    }

    public CurtainView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        circleColor = Color.parseColor("#999999");
        circleWidth = 6;
        fillColor = Color.parseColor("#0081cc");
        style = 1;

        init(context, attrs);
    }

    public CurtainView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        circleColor = Color.parseColor("#999999");
        circleWidth = 6;
        fillColor = Color.parseColor("#0081cc");
        style = 1;

        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CurtainView);

            // Index 1 of the CurtainView styleable selects the shape and index 0 the ring width.
            // The ring and fill colors are not read from XML.
            style = ta.getInt(1, 1);
            circleWidth = ta.getFloat(0, circleWidth);
            ta.recycle();
        }
        strokePaint = new Paint();
        strokePaint.setColor(circleColor);
        strokePaint.setStrokeWidth(circleWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int width = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int height = getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        // For example, an 80×80 view without padding gives radius 38 at (40, 40).
        int radius = (Math.min(width, height) / 2) - 2;
        int centerX = getPaddingLeft() + (width / 2);
        int centerY = getPaddingTop() + (height / 2);

        strokePaint.setColor(circleColor);

        canvas.drawCircle(centerX, centerY, radius, strokePaint);
        // Moving the origin to the center lets the shapes be drawn symmetrically around (0, 0).
        // The shift expressions parse as (−radius) >> 1, which rounds toward negative infinity, so
        // radius 45 spans −23 to 22.
        canvas.translate(centerX, centerY);

        switch (style)
        {
            case 1:
                // The rounded square extends half the radius each way with 10 px corners; with
                // radius 38 it runs from −19 to 19.
                canvas.drawRoundRect(-radius >> 1, -radius >> 1, radius >> 1, radius >> 1, 10, 10, fillPaint);
                break;
            case 2:
                Path mPath = new Path();
                // The apex sits half the radius above the center, and the base a quarter radius
                // below it, half the radius wide on each side.
                mPath.moveTo(0, -radius >> 1);
                mPath.lineTo(radius >> 1, radius >> 2);
                mPath.lineTo(-radius >> 1, radius >> 2);
                mPath.close();
                canvas.drawPath(mPath, fillPaint);

                break;
            case 3:
                Path mPath1 = new Path();
                // This mirrors style 2: the base sits a quarter radius above the center and the
                // point half the radius below.
                mPath1.moveTo(-radius >> 1, -radius >> 2);
                mPath1.lineTo(radius >> 1, -radius >> 2);
                mPath1.lineTo(0, radius >> 1);
                mPath1.close();
                canvas.drawPath(mPath1, fillPaint);
                break;
            default:
                break;
        }
    }

    public void setCircleColor(int color)
    {
        circleColor = color;
        this.invalidate();
    }

    public void setCircleWidth(float width)
    {
        circleWidth = width;
        // Unlike the color, the width is not reapplied in onDraw, so it has to be pushed to the
        // paint here.
        strokePaint.setStrokeWidth(circleWidth);
        this.invalidate();
    }

    public void setIsActive(boolean isActive)
    {
        if (isActive)
        {
            circleColor = activeColor;
        }
        else
        {
            circleColor = inactiveColor;
        }
        this.invalidate();
    }
}
