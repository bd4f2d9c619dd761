/*
 * Groups sixteen views of the motion sensor screen's keep-time and response-count settings under
 * one root. The constructor takes every view ready-made and stores it. There is no inflate or
 * lookup here, so the caller finds each view and passes them in parameter order. Two auto rows
 * each pair a FrameLayout with an IOSSwitch. Four values each pair a container, an EditText and a
 * …RangeTipTv.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.soldavel.lms.view.IOSSwitch;

/**
 * The auto keep-time and response-count rows of activity_area_motion_sensor (AreaSetMotionParamsActivity); its root is
 * the same view as ActivityAreaMotionSensorBinding's.
 */
public final class SettingMotionAutoBrightnessBinding implements ViewBinding
{
    /**
     * Typed as View rather than LinearLayout, so any root the caller has can be passed and getRoot
     * needs no cast.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final FrameLayout motionAutoSetResponseBrightnessKeepTimeFL;
    @NonNull
    public final IOSSwitch motionAutoSetResponseBrightnessKeepTimeSwitch;
    @NonNull
    public final FrameLayout motionAutoSetWaitBrightnessKeepTimeFL;
    @NonNull
    public final IOSSwitch motionAutoSetWaitBrightnessKeepTimeSwitch;
    @NonNull
    public final EditText motionResponseCountET;
    /**
     * In spite of the FL suffix, this row is a LinearLayout, like the other three value rows. Code
     * that casts it to FrameLayout throws.
     */
    @NonNull
    public final LinearLayout motionResponseCountFL;
    @NonNull
    public final TextView motionResponseCountRangeTipTv;
    /**
     * The response count has a second value, its wait time, with its own row, EditText and tip.
     */
    @NonNull
    public final EditText motionResponseCountWaitTimeET;
    @NonNull
    public final LinearLayout motionResponseCountWaitTimeLL;
    @NonNull
    public final TextView motionResponseCountWaitTimeRangeTipTv;
    @NonNull
    public final EditText motionSetResponseBrightnessKeepTimeET;
    @NonNull
    public final LinearLayout motionSetResponseBrightnessKeepTimeLL;
    @NonNull
    public final TextView motionSetResponseBrightnessKeepTimeRangeTipTv;
    @NonNull
    public final EditText motionSetWaitBrightnessKeepTimeET;
    @NonNull
    public final LinearLayout motionSetWaitBrightnessKeepTimeLL;
    @NonNull
    public final TextView motionSetWaitBrightnessKeepTimeRangeTipTv;

    /**
     * There are seventeen parameters with repeated types: four EditTexts, four TextViews, four
     * LinearLayouts, two FrameLayouts and two IOSSwitches. A swapped pair of the same type still
     * compiles, so the order must match exactly.
     */
    public SettingMotionAutoBrightnessBinding(@NonNull View rootView, @NonNull FrameLayout motionAutoSetResponseBrightnessKeepTimeFL, @NonNull IOSSwitch motionAutoSetResponseBrightnessKeepTimeSwitch, @NonNull FrameLayout motionAutoSetWaitBrightnessKeepTimeFL, @NonNull IOSSwitch motionAutoSetWaitBrightnessKeepTimeSwitch, @NonNull EditText motionResponseCountET, @NonNull LinearLayout motionResponseCountFL, @NonNull TextView motionResponseCountRangeTipTv, @NonNull EditText motionResponseCountWaitTimeET, @NonNull LinearLayout motionResponseCountWaitTimeLL, @NonNull TextView motionResponseCountWaitTimeRangeTipTv, @NonNull EditText motionSetResponseBrightnessKeepTimeET, @NonNull LinearLayout motionSetResponseBrightnessKeepTimeLL, @NonNull TextView motionSetResponseBrightnessKeepTimeRangeTipTv, @NonNull EditText motionSetWaitBrightnessKeepTimeET, @NonNull LinearLayout motionSetWaitBrightnessKeepTimeLL, @NonNull TextView motionSetWaitBrightnessKeepTimeRangeTipTv)
    {
        // Assignments only. No argument is checked for null, so a missing view only surfaces
        // later, when its field is used.
        this.rootView = rootView;
        this.motionAutoSetResponseBrightnessKeepTimeFL = motionAutoSetResponseBrightnessKeepTimeFL;
        this.motionAutoSetResponseBrightnessKeepTimeSwitch = motionAutoSetResponseBrightnessKeepTimeSwitch;
        this.motionAutoSetWaitBrightnessKeepTimeFL = motionAutoSetWaitBrightnessKeepTimeFL;
        this.motionAutoSetWaitBrightnessKeepTimeSwitch = motionAutoSetWaitBrightnessKeepTimeSwitch;
        this.motionResponseCountET = motionResponseCountET;
        this.motionResponseCountFL = motionResponseCountFL;
        this.motionResponseCountRangeTipTv = motionResponseCountRangeTipTv;
        this.motionResponseCountWaitTimeET = motionResponseCountWaitTimeET;
        this.motionResponseCountWaitTimeLL = motionResponseCountWaitTimeLL;
        this.motionResponseCountWaitTimeRangeTipTv = motionResponseCountWaitTimeRangeTipTv;
        this.motionSetResponseBrightnessKeepTimeET = motionSetResponseBrightnessKeepTimeET;
        this.motionSetResponseBrightnessKeepTimeLL = motionSetResponseBrightnessKeepTimeLL;
        this.motionSetResponseBrightnessKeepTimeRangeTipTv = motionSetResponseBrightnessKeepTimeRangeTipTv;
        this.motionSetWaitBrightnessKeepTimeET = motionSetWaitBrightnessKeepTimeET;
        this.motionSetWaitBrightnessKeepTimeLL = motionSetWaitBrightnessKeepTimeLL;
        this.motionSetWaitBrightnessKeepTimeRangeTipTv = motionSetWaitBrightnessKeepTimeRangeTipTv;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        // Returns the root as passed in; nothing here inflates or attaches it.
        return rootView;
    }
}
