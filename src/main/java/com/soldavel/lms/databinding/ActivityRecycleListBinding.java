/*
 * Gives screens that show a plain list typed access to the RecyclerView, the layout shown when
 * there is nothing to list, and the toolbar card. inflate builds activity_recycle_list and looks
 * up all three children itself. It passes them to the public constructor, which only stores them,
 * so callers that already hold the views can use the constructor directly.
 */
package com.soldavel.lms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

import app.ui.binding.ToolbarCardBinding;

/**
 * Binding for activity_recycle_list: a toolbar card, the list and the tip shown when it is empty.
 */
public final class ActivityRecycleListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recycleListView;

    @NonNull
    public final LinearLayout notDataTipLayout;

    @NonNull
    public final ToolbarCardBinding toolbar;

    public ActivityRecycleListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recycleListView,
                                      @NonNull LinearLayout notDataTipLayout, @NonNull ToolbarCardBinding toolbar) {
        this.rootView = rootView;
        this.recycleListView = recycleListView;
        this.notDataTipLayout = notDataTipLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRecycleListBinding inflate(@NonNull LayoutInflater inflater) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_recycle_list, null, false);
        // The children are resolved in argument order: list, empty tip, toolbar. Each id must be
        // present, since findViewById gives null for a missing one.
        return new ActivityRecycleListBinding(root, root.findViewById(R.id.recycleListView),
                root.findViewById(R.id.notDataTipLayout),
                ToolbarCardBinding.bind(root.findViewById(R.id.recycle_list_toolbar)));
    }
}
