package com.soldavel.lms.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text items (percentages, baud rates, currencies …) for BaseActivity.showPercentPicker.
 * The listener gets the text of the item the wheel stops on.
 */
public class PercentPicker extends NumberPicker {
    public List<String> list = new ArrayList<>();
    public OnPercentSelectedListener listener;

    public PercentPicker(Context context) {
        this(context, null);
    }

    public PercentPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The items are picked by scrolling only; no keyboard opens on the centre item.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onPercentSelected(list.get(newVal));
                }
            }
        });
    }

    /**
     * The items shown, in order; their positions are the ones setSelectedPercent takes.
     */
    public void setList(List<String> list) {
        this.list = list;
        // The old displayed values must go before the range shrinks below their count.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(list.size() - 1);
        setDisplayedValues(list.toArray(new String[0]));
    }

    public void setSelectedPercent(int position) {
        setValue(position);
    }

    public void setOnPercentSelectedListener(OnPercentSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPercentSelectedListener {
        void onPercentSelected(String percent);
    }
}
