/*
 * A subclass of IOSSwitch that keeps its own checked2 state and drives the parent only through
 * applyState. A tap, counted on release, flips checked2, applies it with animation and reports it
 * to the listener with isToastShow true. setCheck applies a value without animation and without
 * notifying.
 */
package com.soldavel.lms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixIOSSwitch extends IOSSwitch {
    public OnCheckChangeListener checkChangeListener;
    public boolean checked2 = false;
    public boolean clickable = true;

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checked, boolean isToastShow);
    }

    public FixIOSSwitch(Context context)
    {
        this(context, null);
    }

    public FixIOSSwitch(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FixIOSSwitch(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyState(boolean checked, boolean animated) {
        super.applyState(checked, animated);

    }

    public OnCheckChangeListener getOnCheckChangeListener() {
        return checkChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
            // Cancel is ignored, so a cancelled gesture never toggles.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                // When clickable is false, taps are still consumed but change nothing.
                if (clickable) {
                    // performClick runs before the state flips, so click listeners see the
                    // previous checked2 value.
                    performClick();

                    checked2 = !checked2;
                    super.applyState(checked2, true);
                    if (checkChangeListener != null) {
                        checkChangeListener.onCheckChanged(checked2, true);
                    }
                }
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

    public void setCheck(boolean checked) {
        checked2 = checked;
        // Programmatic changes skip both the listener and the animation while keeping checked2 and
        // the drawn state in step.
        super.applyState(checked, false);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only the flag is stored and View.setClickable is not called, so the flag gates just the
        // toggle in onTouchEvent.
        this.clickable = clickable;
    }

    public void setOnCheckChangeListener(
            OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }
}
