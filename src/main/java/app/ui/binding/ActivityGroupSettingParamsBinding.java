/*
 * Gives the group settings screen typed fields for its views. inflate inflates the layout with no
 * parent, finds each view by id with find, casts it and hands the views to the constructor, which
 * stores them in parameter order. The toolbar is wrapped by ToolbarCardBinding.bind and kept as
 * base. Switches come in two classes, IOSSwitch and FixIOSSwitch, and each cast must match the
 * class the layout puts under that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;
import com.soldavel.lms.view.FixIOSSwitch;
import com.soldavel.lms.view.IOSSwitch;

/**
 * Binding for activity_group_setting_params (GroupSettingParamsActivity). The life-setting and
 * window-cover sections of the same tree are bound by EditFormBinding and SwitchPanelBinding.
 */
public final class ActivityGroupSettingParamsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    /**
     * Bound from the view with id toolbar, so the field name differs from the id.
     */
    @NonNull
    public final ToolbarCardBinding base;
    @NonNull
    public final EditText groupSetDeviceLifeET;
    /**
     * The device life entry: the EditText above and this range tip, with no row field of its own.
     */
    @NonNull
    public final TextView groupSetDeviceLifeRangeTipTv;
    /**
     * Each switch setting here is held as a FrameLayout row and the switch as separate fields:
     * save state, save off state, stairway and auto recover.
     */
    @NonNull
    public final FrameLayout groupSaveDeviceStateLayout;
    @NonNull
    public final IOSSwitch groupSaveDeviceStateSwitch;
    @NonNull
    public final FrameLayout groupSaveDeviceOffStateLayout;
    @NonNull
    public final IOSSwitch groupSaveDeviceOffStateSwitch;
    @NonNull
    public final FrameLayout groupStairwayLayout;
    @NonNull
    public final IOSSwitch groupStairwaySwitch;
    @NonNull
    public final FrameLayout groupAutoRecoverSensorControlLayout;
    /**
     * The only FixIOSSwitch in this binding; the other three switches are IOSSwitch.
     */
    @NonNull
    public final FixIOSSwitch groupAutoRecoverSensorControlSwitch;
    /**
     * The auto-recover time is held as three fields, a row, an EditText and a range tip, separate
     * from the switch row above.
     */
    @NonNull
    public final LinearLayout groupAutoRecoverSensorControlTimeLayout;
    @NonNull
    public final EditText groupAutoRecoverSensorControlTimeET;
    @NonNull
    public final TextView groupAutoRecoverSensorControlTimeRangeTipTv;
    /**
     * Another row, EditText and range tip triple, in the same pattern as the auto-recover time.
     */
    @NonNull
    public final LinearLayout groupDSensorChangeLightMinBrightnessLayout;
    @NonNull
    public final EditText groupDSensorChangeLightMinBrightnessET;
    @NonNull
    public final TextView groupDSensorChangeLightMinBrightnessRangeTipTv;
    /**
     * Typed LinearLayout despite its name, so the cast in inflate needs a LinearLayout under this
     * id.
     */
    @NonNull
    public final LinearLayout resetTimeButton;
    @NonNull
    public final TextView groupSetDeviceResetTimeTv;

    /**
     * The parameter order must match the argument order in inflate. Many neighbours share a type,
     * such as the FrameLayout and IOSSwitch pairs, so a swap compiles and binds the wrong view.
     */
    public ActivityGroupSettingParamsBinding(@NonNull LinearLayout rootView,
            @NonNull ToolbarCardBinding base,
            @NonNull EditText groupSetDeviceLifeET,
            @NonNull TextView groupSetDeviceLifeRangeTipTv,
            @NonNull FrameLayout groupSaveDeviceStateLayout,
            @NonNull IOSSwitch groupSaveDeviceStateSwitch,
            @NonNull FrameLayout groupSaveDeviceOffStateLayout,
            @NonNull IOSSwitch groupSaveDeviceOffStateSwitch,
            @NonNull FrameLayout groupStairwayLayout,
            @NonNull IOSSwitch groupStairwaySwitch,
            @NonNull FrameLayout groupAutoRecoverSensorControlLayout,
            @NonNull FixIOSSwitch groupAutoRecoverSensorControlSwitch,
            @NonNull LinearLayout groupAutoRecoverSensorControlTimeLayout,
            @NonNull EditText groupAutoRecoverSensorControlTimeET,
            @NonNull TextView groupAutoRecoverSensorControlTimeRangeTipTv,
            @NonNull LinearLayout groupDSensorChangeLightMinBrightnessLayout,
            @NonNull EditText groupDSensorChangeLightMinBrightnessET,
            @NonNull TextView groupDSensorChangeLightMinBrightnessRangeTipTv,
            @NonNull LinearLayout resetTimeButton,
            @NonNull TextView groupSetDeviceResetTimeTv) {
        this.rootView = rootView;
        this.base = base;
        this.groupSetDeviceLifeET = groupSetDeviceLifeET;
        this.groupSetDeviceLifeRangeTipTv = groupSetDeviceLifeRangeTipTv;
        this.groupSaveDeviceStateLayout = groupSaveDeviceStateLayout;
        this.groupSaveDeviceStateSwitch = groupSaveDeviceStateSwitch;
        this.groupSaveDeviceOffStateLayout = groupSaveDeviceOffStateLayout;
        this.groupSaveDeviceOffStateSwitch = groupSaveDeviceOffStateSwitch;
        this.groupStairwayLayout = groupStairwayLayout;
        this.groupStairwaySwitch = groupStairwaySwitch;
        this.groupAutoRecoverSensorControlLayout = groupAutoRecoverSensorControlLayout;
        this.groupAutoRecoverSensorControlSwitch = groupAutoRecoverSensorControlSwitch;
        this.groupAutoRecoverSensorControlTimeLayout = groupAutoRecoverSensorControlTimeLayout;
        this.groupAutoRecoverSensorControlTimeET = groupAutoRecoverSensorControlTimeET;
        this.groupAutoRecoverSensorControlTimeRangeTipTv = groupAutoRecoverSensorControlTimeRangeTipTv;
        this.groupDSensorChangeLightMinBrightnessLayout = groupDSensorChangeLightMinBrightnessLayout;
        this.groupDSensorChangeLightMinBrightnessET = groupDSensorChangeLightMinBrightnessET;
        this.groupDSensorChangeLightMinBrightnessRangeTipTv = groupDSensorChangeLightMinBrightnessRangeTipTv;
        this.resetTimeButton = resetTimeButton;
        this.groupSetDeviceResetTimeTv = groupSetDeviceResetTimeTv;
    }

    /**
     * Returns the root LinearLayout, the view to show for this screen.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout with no parent; a missing view throws NullPointerException naming it.
     */
    @NonNull
    public static ActivityGroupSettingParamsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes get no LayoutParams, and attaching the
        // root is left to the caller.
        View root = inflater.inflate(R.layout.activity_group_setting_params, null, false);
        // Every find result is cast to its field's class before the constructor runs. A view of
        // another class therefore throws ClassCastException here, and a missing id throws
        // NullPointerException from find.
        return new ActivityGroupSettingParamsBinding((LinearLayout) root,
                ToolbarCardBinding.bind(find(root, R.id.toolbar)),
                (EditText) find(root, R.id.groupSetDeviceLifeET),
                (TextView) find(root, R.id.groupSetDeviceLifeRangeTipTv),
                (FrameLayout) find(root, R.id.groupSaveDeviceStateLayout),
                (IOSSwitch) find(root, R.id.groupSaveDeviceStateSwitch),
                (FrameLayout) find(root, R.id.groupSaveDeviceOffStateLayout),
                (IOSSwitch) find(root, R.id.groupSaveDeviceOffStateSwitch),
                (FrameLayout) find(root, R.id.groupStairwayLayout),
                (IOSSwitch) find(root, R.id.groupStairwaySwitch),
                (FrameLayout) find(root, R.id.groupAutoRecoverSensorControlLayout),
                (FixIOSSwitch) find(root, R.id.groupAutoRecoverSensorControlSwitch),
                (LinearLayout) find(root, R.id.groupAutoRecoverSensorControlTimeLayout),
                (EditText) find(root, R.id.groupAutoRecoverSensorControlTimeET),
                (TextView) find(root, R.id.groupAutoRecoverSensorControlTimeRangeTipTv),
                (LinearLayout) find(root, R.id.groupDSensorChangeLightMinBrightnessLayout),
                (EditText) find(root, R.id.groupDSensorChangeLightMinBrightnessET),
                (TextView) find(root, R.id.groupDSensorChangeLightMinBrightnessRangeTipTv),
                (LinearLayout) find(root, R.id.resetTimeButton),
                (TextView) find(root, R.id.groupSetDeviceResetTimeTv));
    }

    /**
     * Returns the view with this id or throws NullPointerException. The message names the id
     * through getResourceName, for example ending in id/groupStairwaySwitch.
     */
    private static View find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
