/*
 * A vertical, non-reversed LinearLayoutManager for RecyclerView whose layout pass catches
 * IndexOutOfBoundsException and prints its stack trace instead of letting it propagate.
 */
package com.soldavel.lms.adapter.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewLinearLayoutManager extends LinearLayoutManager {
    /**
     * Creates a vertical LinearLayoutManager
     */
    public RecycleViewLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Swallow index errors raised when the adapter data changes during layout
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is only logged, and that layout pass ends without being rethrown or
            // retried.
            e.printStackTrace();
        }
    }

    /**
     * Used when the manager is declared in XML, so the orientation and other settings come from
     * the attributes rather than the vertical default.
     */
    public RecycleViewLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
