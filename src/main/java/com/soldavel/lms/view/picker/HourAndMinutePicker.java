package com.soldavel.lms.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Two wheels side by side, hours 0-23 and minutes 0-59, for BaseActivity.showTimePicker. The
 * listener gets both values whenever either wheel stops on a new one.
 */
public class HourAndMinutePicker extends LinearLayout {
    public final ItemPicker hourPicker;
    public final ItemPicker minutePicker;
    public OnTimeSelectedListener listener;

    public HourAndMinutePicker(Context context) {
        this(context, null);
    }

    public HourAndMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = new ItemPicker(context, 23);
        minutePicker = new ItemPicker(context, 59);
        addView(hourPicker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(minutePicker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onTimeSelected(hourPicker.getValue(), minutePicker.getValue());
                }
            }
        };
        hourPicker.setOnValueChangedListener(changeListener);
        minutePicker.setOnValueChangedListener(changeListener);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int minute);
    }

    /**
     * One wheel of the numbers 0..max shown with two digits; item n is the number n.
     */
    public static class ItemPicker extends NumberPicker {
        public ItemPicker(Context context, int max) {
            super(context);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            setMinValue(0);
            setMaxValue(max);
            setFormatter(new Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.ROOT, "%02d", value);
                }
            });
        }

        /**
         * Selects item at once; NumberPicker has no animated jump, so smoothScroll changes
         * nothing. The listener is not called, as for a value set in code.
         */
        public void setSelectedItem(int item, boolean smoothScroll) {
            setValue(item);
        }
    }
}
