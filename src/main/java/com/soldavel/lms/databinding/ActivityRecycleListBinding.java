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
 * Binding for the activity_recycle_list layout: the toolbar card, the list and the tip shown when
 * the list is empty.
 */
public final class ActivityRecycleListBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    @NonNull
    public final RecyclerView recycleListView;

    @NonNull
    public final View notDataTipLayout;

    public ActivityRecycleListBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        this.toolbar = ToolbarCardBinding.bind(_root.findViewById(R.id.toolbar));
        this.recycleListView = _root.findViewById(R.id.recycleListView);
        this.notDataTipLayout = _root.findViewById(R.id.notDataTipLayout);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityRecycleListBinding inflate(@NonNull LayoutInflater inflater)
    {
        return new ActivityRecycleListBinding((LinearLayout) inflater.inflate(R.layout.activity_recycle_list, null, false));
    }
}
