/*
 * Draws a round color swatch that acts as a checkable button: a filled circle in the configured
 * color, with a gray ring around it when checked. The paints are built once in init from the XML
 * color. onDraw recomputes the geometry from the current size and padding on every pass.
 * setChecked and toggle trigger a redraw only when the state actually changes.
 */
package com.soldavel.lms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.soldavel.lms.R;

public class ColorButton extends View implements Checkable {
    public int centerX;
    public int centerY;
    public int radius;
    public int color;
    public final int shadowColor = Color.parseColor("#b3b3b3");
    public boolean checked;

    public Paint strokePaint;
    public Paint fillPaint;

    private RectF rect = new RectF();

    public ColorButton(Context context)
    {
        super(context);
        checked = false;
        init(context, null);
    }

    public ColorButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        checked = false;
        init(context, attrs);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        checked = false;
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorButton);
            // Index 0 of the ColorButton styleable is the fill color, which defaults to the dark
            // gray system color; with no attributes the field stays 0, a fully transparent fill.
            color = ta.getColor(0, context.getResources().getColor(android.R.color.darker_gray));
            ta.recycle();
        }

        strokePaint = new Paint();
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int width = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int height = getHeight() - this.getPaddingTop() - this.getPaddingBottom();

        // The 2 px inset keeps the 2 px gray stroke inside the bounds. For example, a 40×40 view
        // with no padding gives radius 18 at center (20, 20), and the fill is then drawn at radius
        // 12.
        radius = (Math.min(width, height) / 2) - 2;
        centerX = getPaddingLeft() + (width / 2);
        centerY = getPaddingTop() + (height / 2);

        if (checked) {
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        }

        // The fill gets a gray shadow blurred 2 px with no offset, which draws a faint halo around
        // the swatch.
        fillPaint.setShadowLayer(2, 0, 0, shadowColor);
        canvas.drawCircle(centerX, centerY, radius - 6, fillPaint);
    }

    @Override
    public void setChecked(boolean checked)
    {
        // Comparing first avoids a redraw when the state is unchanged.
        if (this.checked != checked)
        {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }
}
