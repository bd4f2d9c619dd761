/*
 * Gives the device-selection screen of scheduling typed fields for the search bar (icon, input,
 * cancel), the empty-list tip, the device list, and the select-all bar with its checkbox and
 * count. inflate builds activity_schedule_select_device and passes the root to the public
 * constructor. The constructor resolves everything by id and wraps the toolbar in
 * ToolbarCardBinding.
 */
package com.soldavel.lms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

import app.ui.binding.ToolbarCardBinding;

/**
 * Binding for the activity_schedule_select_device layout (ScheduleSelectDeviceActivity and the
 * app/schedule/device search and select-all listeners).
 */
public final class ActivityScheduleSelectDeviceBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final TextView searchCancel;

    @NonNull
    public final TextView notDataTipLayout;

    @NonNull
    public final RecyclerView recycleListView;

    @NonNull
    public final LinearLayout selectLayout;

    @NonNull
    public final CheckBox selectAllCheckbox;

    @NonNull
    public final TextView selectNumberTv;

    public ActivityScheduleSelectDeviceBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        this.toolbar = ToolbarCardBinding.bind(_root.findViewById(R.id.toolbar));
        this.searchIcon = _root.findViewById(R.id.searchIcon);
        this.searchInput = _root.findViewById(R.id.searchInput);
        this.searchCancel = _root.findViewById(R.id.searchCancel);
        // notDataTipLayout is a TextView here, while ActivityRecycleListBinding uses the same
        // field and id name for a LinearLayout. Each layout decides the view type for its own id,
        // and each binding's assignment casts to the type it declares.
        this.notDataTipLayout = _root.findViewById(R.id.notDataTipLayout);
        this.recycleListView = _root.findViewById(R.id.recycleListView);
        this.selectLayout = _root.findViewById(R.id.selectLayout);
        this.selectAllCheckbox = _root.findViewById(R.id.selectAllCheckbox);
        this.selectNumberTv = _root.findViewById(R.id.selectNumberTv);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityScheduleSelectDeviceBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // The root element of activity_schedule_select_device must be a LinearLayout for this cast
        // to succeed.
        return new ActivityScheduleSelectDeviceBinding(
                (LinearLayout) _inflater.inflate(R.layout.activity_schedule_select_device, null, false));
    }
}
