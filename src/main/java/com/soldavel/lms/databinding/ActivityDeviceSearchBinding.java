/*
 * Holds the device-search screen's views and gives out the root through getRoot. It neither
 * inflates nor looks anything up, so each of the nine fields is exactly the argument passed in.
 */
package com.soldavel.lms.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.view.RadarView;

import app.ui.binding.ToolbarCardBinding;

/**
 * Binding for activity_device_search: the radar with the countdown, the new and updated device
 * counts and the start/stop button. Built by hand in SearchDevicesActivity.createLayout, in the
 * order of the constructor.
 */
public final class ActivityDeviceSearchBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Typed Button, so the caller must pass a Button here despite the name.
     */
    @NonNull
    public final Button searchDeviceTv;

    @NonNull
    public final TextView newAddNumberTv;

    @NonNull
    public final TextView titleView;

    /**
     * The custom RadarView type lets callers reach its own methods without a cast.
     */
    @NonNull
    public final RadarView radarView;

    @NonNull
    public final TextView updateNumberTv;

    @NonNull
    public final ToolbarCardBinding toolbar;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final TextView searchingInfo;

    /**
     * Arguments are positional and several share the type TextView, so swapping newAddNumberTv and
     * updateNumberTv, or progressText and searchingInfo, still compiles but wires the wrong views.
     */
    public ActivityDeviceSearchBinding(@NonNull ConstraintLayout rootView, @NonNull Button searchDeviceTv,
                                       @NonNull TextView newAddNumberTv, @NonNull TextView titleView,
                                       @NonNull RadarView radarView, @NonNull TextView updateNumberTv,
                                       @NonNull ToolbarCardBinding toolbar, @NonNull TextView progressText,
                                       @NonNull TextView searchingInfo) {
        this.rootView = rootView;
        this.searchDeviceTv = searchDeviceTv;
        this.newAddNumberTv = newAddNumberTv;
        this.titleView = titleView;
        this.radarView = radarView;
        this.updateNumberTv = updateNumberTv;
        this.toolbar = toolbar;
        this.progressText = progressText;
        this.searchingInfo = searchingInfo;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the ConstraintLayout given first to the constructor, unchanged.
        return rootView;
    }
}
