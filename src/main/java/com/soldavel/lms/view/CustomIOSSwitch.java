/*
 * Draws an iOS-style toggle whose look is driven by process, a value from 0 (off) to 1 (on).
 * process sets the thumb's horizontal position and the track's opacity, and the track switches to
 * the on color only once process reaches 1. setChecked animates process with a 300 ms decelerating
 * ValueAnimator whose update listener is a SwitchProgressListener given this view. A touch ending
 * in release or cancel flips checked and jumps process straight to its end value. The size
 * defaults to 128 × 48 dp unless given exactly.
 */
package com.soldavel.lms.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Checkable;

import app.widget.SwitchProgressListener;

public class CustomIOSSwitch extends View implements Checkable {

    public boolean checked;
    public int trackColor;
    public static final int offColor = Color.parseColor("#EEEEEE");
    public static final int onColor = Color.parseColor("#03A9F4");
    public float process = 0.0f;
    public ValueAnimator animator;
    public Paint trackPaint;
    public Paint borderPaint;
    public Paint thumbPaint;
    public RectF rect = null;

    public CustomIOSSwitch(Context context)
    {
        super(context);

        init();
    }

    public CustomIOSSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public CustomIOSSwitch(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    public final void init() {
        checked = false;
        process = 0.0f;
        trackColor = offColor;

        // Software rendering is forced so that the thumb's shadow layer, which is set on a shape
        // rather than on text, gets drawn.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The animator starts with the range 0 to 1; setChecked resets the range from the current
        // process before each start.
        animator = ValueAnimator.ofFloat(process, 1.0f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new SwitchProgressListener(this));

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(0);
        trackPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#BDBDBD"));
        borderPaint.setAlpha(255);
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.STROKE);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setStrokeWidth(1);
        thumbPaint.setColor(Color.WHITE);
    }

    public float getProcess() {
        return process;
    }

    private int getColorAlpha()
    {
        int alpha = 0;
        if (getProcess() >= 0.0f && getProcess() < 0.5)
        {
            // Opacity dips toward the middle of a transition: process 0 gives 255, 0.25 gives 191,
            // 0.5 gives 127 and 1 gives 255.
            alpha = (int)((1 - getProcess()) * 255);
        }
        else
        {
            alpha = (int)(getProcess() * 255);
        }

        // This is scaled by the track color's own alpha; both the on and off colors are opaque, so
        // the value above is used unchanged.
        return Color.alpha(trackColor) * alpha / 255;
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

        if (rect == null)
        {
            // The track rectangle is inset 12 px on every side and built once from the size at the
            // first draw; later size changes do not rebuild it.
            rect = new RectF(12.0f, 12.0f, getWidth() - 12, getHeight() - 12);
        }
        // The border is drawn first so the translucent track fill lies over it.
        canvas.drawRoundRect(rect, (getHeight() - 12) / 2, (getHeight() - 12) / 2, borderPaint);

        trackPaint.setARGB(getColorAlpha(),
                Color.red(trackColor),
                Color.green(trackColor),
                Color.blue(trackColor));
        if (rect == null)
        {
            rect = new RectF(12.0f, 12.0f, getWidth() - 12, getHeight() - 12);
        }
        canvas.drawRoundRect(rect, (getHeight() - 12) / 2, (getHeight() - 12) / 2, trackPaint);

        // The shadow blurs 6 px and drops 6 px downward at about 24% black.
        thumbPaint.setShadowLayer(6,0,6, Color.argb(61,0,0,0));

        // The thumb center slides from height/2 to width − height/2 as process goes from 0 to 1.
        // At 256 × 96 px it moves from 48 to 208, with radius (96 − 32) / 2 = 32.
        canvas.drawCircle((getWidth() - getHeight()) * process + getHeight() / 2.0f, getHeight() / 2, (getHeight() - getHeight() / 3) / 2, thumbPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Any mode other than EXACTLY, including AT_MOST, uses the 128 × 48 dp default rounded to
        // pixels; at density 2 that is 256 × 96.
        final int width = widthSpecMode != MeasureSpec.EXACTLY ? (int)(128 * density + 0.5f) : widthSize;
        final int height = heightSpecMode != MeasureSpec.EXACTLY ? (int)(48 * density + 0.5f) : heightSize;

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel toggles without animating and without going through setChecked
                // or performClick, so click listeners do not fire from touches.
                if (!checked)
                {
                    setProcess(1.0f);
                }
                else
                {
                    setProcess(0.0f);
                }
                checked = !checked;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked)
    {
        if (this.checked != checked)
        {
            this.checked = checked;

            // A running animation is cancelled so the new one starts from wherever process
            // currently is, which lets a reversal partway through continue from the current
            // position.
            if (animator.isRunning())
            {
                animator.cancel();
            }

            if (checked)
            {
                animator.setFloatValues(process, 1.0f);
            }
            else
            {
                animator.setFloatValues(process, 0.0f);
            }
            animator.start();
        }
    }

    /**
     * Touch calls this with end values, and the result is repainted at once. Only values of 1 or
     * more turn the track to the on color.
     */
    public void setProcess(float process) {
        this.process = process;

        if (process >= 1.0f)
        {
            trackColor = onColor;
        }
        else
        {
            trackColor = offColor;
        }

        invalidate();
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }
}
