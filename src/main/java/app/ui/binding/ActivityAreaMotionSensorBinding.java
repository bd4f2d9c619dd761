/*
 * Holds typed references to the motion-sensor screen's views and never finds or inflates anything
 * itself. Whoever builds it looks each view up and passes it to the constructor, which stores it
 * unchanged. getRoot returns the root LinearLayout. Fields and constructor parameters share one
 * order, sorted by name, with rootView first and toolbarCard last.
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

/**
 * The views of activity_area_motion_sensor (AreaSetMotionParamsActivity), held as AreaSetMotionParamsActivity.createLayout
 * finds them; the auto-brightness rows of the same layout are in SettingMotionAutoBrightnessBinding.
 */
public final class ActivityAreaMotionSensorBinding implements ViewBinding
{
    /**
     * The outermost view of the screen; getRoot returns it.
     */
    @NonNull
    public final LinearLayout rootView;
    /**
     * The first of the screen's entry groups. Each EditText in this binding has a matching
     * RangeTipTv, and most also have a container field, here motionBackgroundBrightnessFL.
     */
    @NonNull
    public final EditText motionBackgroundBrightnessEt;
    @NonNull
    public final FrameLayout motionBackgroundBrightnessFL;
    @NonNull
    public final TextView motionBackgroundBrightnessRangeTipTv;
    /**
     * Row and text for binding other devices, held as a FrameLayout and a TextView.
     */
    @NonNull
    public final FrameLayout motionBandOtherDeviceFL;
    @NonNull
    public final TextView motionBandOtherDeviceTv;
    @NonNull
    public final EditText motionFadeTimeET;
    /**
     * Typed LinearLayout, so whatever supplies it must pass a LinearLayout for the fade time
     * container.
     */
    @NonNull
    public final LinearLayout motionFadeTimeFL;
    @NonNull
    public final TextView motionFadeTimeRangeTipTv;
    @NonNull
    public final EditText motionInfraredDaylightBrightnessET;
    @NonNull
    public final LinearLayout motionInfraredDaylightBrightnessLL;
    @NonNull
    public final TextView motionInfraredDaylightBrightnessRangeTipTv;
    /**
     * The read-lux group: a FrameLayout row, its TextView and the ImageView motionReadLuxIv.
     */
    @NonNull
    public final FrameLayout motionReadCurrentLuxFL;
    @NonNull
    public final TextView motionReadCurrentLuxTv;
    @NonNull
    public final ImageView motionReadLuxIv;
    /**
     * Response brightness has the most fields of any entry here: bind text, EditText, two
     * containers, range tip and unit text.
     */
    @NonNull
    public final TextView motionResponseBrightnessBindTv;
    @NonNull
    public final EditText motionResponseBrightnessEt;
    /**
     * Typed RelativeLayout, unlike the other FL fields, which are FrameLayout or LinearLayout.
     */
    @NonNull
    public final RelativeLayout motionResponseBrightnessFL;
    @NonNull
    public final LinearLayout motionResponseBrightnessLL;
    @NonNull
    public final TextView motionResponseBrightnessRangeTipTv;
    @NonNull
    public final TextView motionResponseBrightnessUnitTv;
    @NonNull
    public final TextView motionResponseChooseTv;
    /**
     * Response distance is a FrameLayout row with a TextView and has no EditText.
     */
    @NonNull
    public final FrameLayout motionResponseDistanceFL;
    @NonNull
    public final TextView motionResponseDistanceTv;
    @NonNull
    public final ImageView motionSelectDetectModeIv;
    @NonNull
    public final EditText motionSetConstantBrightnessET;
    @NonNull
    public final LinearLayout motionSetConstantBrightnessLL;
    @NonNull
    public final TextView motionSetConstantBrightnessRangeTipTv;
    @NonNull
    public final EditText motionWaitBrightnessEt;
    @NonNull
    public final FrameLayout motionWaitBrightnessFL;
    @NonNull
    public final TextView motionWaitBrightnessRangeTipTv;
    /**
     * The work mode group: an ImageView, a RelativeLayout row, a TextView and the separate tip
     * motionWorkTipTv.
     */
    @NonNull
    public final ImageView motionWorkModeIv;
    @NonNull
    public final RelativeLayout motionWorkModeRL;
    @NonNull
    public final TextView motionWorkModeTv;
    @NonNull
    public final TextView motionWorkTipTv;
    /**
     * A nested binding for the toolbar card, passed in already bound.
     */
    @NonNull
    public final ToolbarCardBinding toolbarCard;

    /**
     * Arguments must follow the field order. Runs of same-typed neighbours, such as
     * motionResponseBrightnessRangeTipTv, motionResponseBrightnessUnitTv and
     * motionResponseChooseTv, compile in any order among themselves, so a swap binds the wrong
     * view without any error.
     */
    public ActivityAreaMotionSensorBinding(@NonNull LinearLayout rootView, @NonNull EditText motionBackgroundBrightnessEt, @NonNull FrameLayout motionBackgroundBrightnessFL, @NonNull TextView motionBackgroundBrightnessRangeTipTv, @NonNull FrameLayout motionBandOtherDeviceFL, @NonNull TextView motionBandOtherDeviceTv, @NonNull EditText motionFadeTimeET, @NonNull LinearLayout motionFadeTimeFL, @NonNull TextView motionFadeTimeRangeTipTv, @NonNull EditText motionInfraredDaylightBrightnessET, @NonNull LinearLayout motionInfraredDaylightBrightnessLL, @NonNull TextView motionInfraredDaylightBrightnessRangeTipTv, @NonNull FrameLayout motionReadCurrentLuxFL, @NonNull TextView motionReadCurrentLuxTv, @NonNull ImageView motionReadLuxIv, @NonNull TextView motionResponseBrightnessBindTv, @NonNull EditText motionResponseBrightnessEt, @NonNull RelativeLayout motionResponseBrightnessFL, @NonNull LinearLayout motionResponseBrightnessLL, @NonNull TextView motionResponseBrightnessRangeTipTv, @NonNull TextView motionResponseBrightnessUnitTv, @NonNull TextView motionResponseChooseTv, @NonNull FrameLayout motionResponseDistanceFL, @NonNull TextView motionResponseDistanceTv, @NonNull ImageView motionSelectDetectModeIv, @NonNull EditText motionSetConstantBrightnessET, @NonNull LinearLayout motionSetConstantBrightnessLL, @NonNull TextView motionSetConstantBrightnessRangeTipTv, @NonNull EditText motionWaitBrightnessEt, @NonNull FrameLayout motionWaitBrightnessFL, @NonNull TextView motionWaitBrightnessRangeTipTv, @NonNull ImageView motionWorkModeIv, @NonNull RelativeLayout motionWorkModeRL, @NonNull TextView motionWorkModeTv, @NonNull TextView motionWorkTipTv, @NonNull ToolbarCardBinding toolbarCard)
    {
        // Each argument is stored as given, with no lookup and no null check.
        this.rootView = rootView;
        this.motionBackgroundBrightnessEt = motionBackgroundBrightnessEt;
        this.motionBackgroundBrightnessFL = motionBackgroundBrightnessFL;
        this.motionBackgroundBrightnessRangeTipTv = motionBackgroundBrightnessRangeTipTv;
        this.motionBandOtherDeviceFL = motionBandOtherDeviceFL;
        this.motionBandOtherDeviceTv = motionBandOtherDeviceTv;
        this.motionFadeTimeET = motionFadeTimeET;
        this.motionFadeTimeFL = motionFadeTimeFL;
        this.motionFadeTimeRangeTipTv = motionFadeTimeRangeTipTv;
        this.motionInfraredDaylightBrightnessET = motionInfraredDaylightBrightnessET;
        this.motionInfraredDaylightBrightnessLL = motionInfraredDaylightBrightnessLL;
        this.motionInfraredDaylightBrightnessRangeTipTv = motionInfraredDaylightBrightnessRangeTipTv;
        this.motionReadCurrentLuxFL = motionReadCurrentLuxFL;
        this.motionReadCurrentLuxTv = motionReadCurrentLuxTv;
        this.motionReadLuxIv = motionReadLuxIv;
        this.motionResponseBrightnessBindTv = motionResponseBrightnessBindTv;
        this.motionResponseBrightnessEt = motionResponseBrightnessEt;
        this.motionResponseBrightnessFL = motionResponseBrightnessFL;
        this.motionResponseBrightnessLL = motionResponseBrightnessLL;
        this.motionResponseBrightnessRangeTipTv = motionResponseBrightnessRangeTipTv;
        this.motionResponseBrightnessUnitTv = motionResponseBrightnessUnitTv;
        this.motionResponseChooseTv = motionResponseChooseTv;
        this.motionResponseDistanceFL = motionResponseDistanceFL;
        this.motionResponseDistanceTv = motionResponseDistanceTv;
        this.motionSelectDetectModeIv = motionSelectDetectModeIv;
        this.motionSetConstantBrightnessET = motionSetConstantBrightnessET;
        this.motionSetConstantBrightnessLL = motionSetConstantBrightnessLL;
        this.motionSetConstantBrightnessRangeTipTv = motionSetConstantBrightnessRangeTipTv;
        this.motionWaitBrightnessEt = motionWaitBrightnessEt;
        this.motionWaitBrightnessFL = motionWaitBrightnessFL;
        this.motionWaitBrightnessRangeTipTv = motionWaitBrightnessRangeTipTv;
        this.motionWorkModeIv = motionWorkModeIv;
        this.motionWorkModeRL = motionWorkModeRL;
        this.motionWorkModeTv = motionWorkModeTv;
        this.motionWorkTipTv = motionWorkTipTv;
        this.toolbarCard = toolbarCard;
    }

    /**
     * Returns the root LinearLayout given to the constructor.
     */
    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }
}
