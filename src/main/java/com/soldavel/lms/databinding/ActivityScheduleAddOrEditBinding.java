/*
 * Gives the schedule add/edit screen typed fields for the name input and its tip, and for the
 * start and end time rows with their frames. It also covers the repeat-type row, the run-date and
 * run-days inputs, and the fade switch. inflate builds activity_schedule_add_or_edit and passes
 * its root to the public constructor. The constructor binds the toolbar and resolves every other
 * view by id from that root, and getRoot returns the same LinearLayout.
 */
package com.soldavel.lms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;
import com.soldavel.lms.view.IOSSwitch;

import app.ui.binding.ToolbarCardBinding;

/**
 * Binding for the activity_schedule_add_or_edit layout (ScheduleAddOrEditActivity and its
 * listeners): sectionTwo/frameTwo are the start time and its devices, sectionOne/frameOne the end
 * time and its devices, rowOne the repeat mode.
 */
public final class ActivityScheduleAddOrEditBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    @NonNull
    public final EditText timerNameET;

    @NonNull
    public final TextView timerNameTipTv;

    @NonNull
    public final LinearLayout sectionTwo;

    @NonNull
    public final TextView startTimeTv;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final LinearLayout sectionOne;

    @NonNull
    public final TextView endTimeTv;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final RelativeLayout rowOne;

    @NonNull
    public final TextView timeRepeatTypeTv;

    @NonNull
    public final FrameLayout timeRunDateTimeFL;

    @NonNull
    public final TextView timeRunDateTimeTv;

    @NonNull
    public final FrameLayout timeRunDaysFL;

    @NonNull
    public final EditText timeRunDaysET;

    @NonNull
    public final TextView timeRunDaysTipTv;

    @NonNull
    public final IOSSwitch fadeInOutSwitch;

    /**
     * All lookups run once here into final fields, so a view the layout lacks stays null for the
     * binding's whole life. The toolbar comes from the generic toolbar id, so the layout must
     * carry that id for the wrapper.
     */
    public ActivityScheduleAddOrEditBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        this.toolbar = ToolbarCardBinding.bind(_root.findViewById(R.id.toolbar));
        this.timerNameET = _root.findViewById(R.id.timerNameET);
        this.timerNameTipTv = _root.findViewById(R.id.timerNameTipTv);
        // Lookups are grouped as section, time text, frame. The Two names go with startTimeTv and
        // the One names with endTimeTv, so renaming one member of a group means renaming its
        // partners.
        this.sectionTwo = _root.findViewById(R.id.sectionTwo);
        this.startTimeTv = _root.findViewById(R.id.startTimeTv);
        this.frameTwo = _root.findViewById(R.id.frameTwo);
        this.sectionOne = _root.findViewById(R.id.sectionOne);
        this.endTimeTv = _root.findViewById(R.id.endTimeTv);
        this.frameOne = _root.findViewById(R.id.frameOne);
        this.rowOne = _root.findViewById(R.id.rowOne);
        this.timeRepeatTypeTv = _root.findViewById(R.id.timeRepeatTypeTv);
        // timeRunDateTimeFL and timeRunDaysFL are distinct containers with their own content. The
        // date one holds only a text; the days one holds an input and its tip.
        this.timeRunDateTimeFL = _root.findViewById(R.id.timeRunDateTimeFL);
        this.timeRunDateTimeTv = _root.findViewById(R.id.timeRunDateTimeTv);
        this.timeRunDaysFL = _root.findViewById(R.id.timeRunDaysFL);
        this.timeRunDaysET = _root.findViewById(R.id.timeRunDaysET);
        this.timeRunDaysTipTv = _root.findViewById(R.id.timeRunDaysTipTv);
        // fadeInOutSwitch is typed IOSSwitch, unlike the FixIOSSwitch fields of the gateway
        // bindings. The layout element with this id must therefore be an IOSSwitch, or the
        // assignment throws ClassCastException.
        this.fadeInOutSwitch = _root.findViewById(R.id.fadeInOutSwitch);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityScheduleAddOrEditBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // The cast requires a LinearLayout root. With no parent the tree is detached, and its root
        // layout_ attributes apply only after attachment.
        return new ActivityScheduleAddOrEditBinding(
                (LinearLayout) _inflater.inflate(R.layout.activity_schedule_add_or_edit, null, false));
    }
}
