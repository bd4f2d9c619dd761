/*
 * Handles the two buttons of the motion-sensor parameter screen. Action 0 closes the activity.
 * Action 1 reads every text field, checks each through the activity's validateInput, copies
 * accepted numbers into the activity's fields and then sends them to the current device. All
 * working state lives on the AreaSetMotionParamsActivity passed in as an Object. Any failing check
 * returns before setColourAll, so nothing is sent, but values parsed before that return stay on
 * the activity. Which fields count depends on the activity's sensor flags and the device version.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Area.AreaSetMotionParamsActivity;

import app.gateway.DeviceInfo;
import app.gateway.handler.GatewayManager;
import app.ui.binding.ActivityAreaMotionSensorBinding;
import app.ui.binding.SettingMotionAutoBrightnessBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Behaviour is chosen by an integer code, not by subclass. The activity is held as Object and cast
 * to AreaSetMotionParamsActivity on every use, so a listener built with any other object fails
 * with ClassCastException when clicked.
 */
public final class AreaMotionParamsClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 closes the screen, 1 validates and saves, and any other
     * value reaches a throw.
     */
    public final int action;
    /**
     * The owning activity, whose fields (ui, uiMotionAuto, the brightness and timing values) are
     * read and written directly.
     */
    public final Object activity;

    public AreaMotionParamsClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Runs the save as one pass. Every early return leaves the screen open so a field can be
     * corrected, and only a pass through every check that applies reaches the device calls and the
     * settingDone toast.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        if (i != 0) {
            if (i == 1) {
                AreaSetMotionParamsActivity areaSetMotionParamsActivity = (AreaSetMotionParamsActivity) this.activity;
                EditText editText = (areaSetMotionParamsActivity).ui.motionResponseBrightnessEt;
                Intrinsics.checkNotNullExpressionValue(editText, "ui.motionResponseBrightnessEt");
                String responseBrightnessText = editText.getText().toString();
                TextView textView = ((AreaSetMotionParamsActivity) this.activity).ui.motionResponseBrightnessRangeTipTv;
                Intrinsics.checkNotNullExpressionValue(textView, "ui.motionResponseBrightnessRangeTipTv");
                // Each validateInput result is used as a reject flag: a true result is what makes
                // the code below stop. The three brightness fields share the bounds 0 and 100.
                boolean responseBrightnessInvalid = areaSetMotionParamsActivity.validateInput(responseBrightnessText, textView, 0, 100, false);
                AreaSetMotionParamsActivity areaSetMotionParamsActivity2 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText2 = (areaSetMotionParamsActivity2).ui.motionWaitBrightnessEt;
                Intrinsics.checkNotNullExpressionValue(editText2, "ui.motionWaitBrightnessEt");
                String waitBrightnessText = editText2.getText().toString();
                TextView textView2 = ((AreaSetMotionParamsActivity) this.activity).ui.motionWaitBrightnessRangeTipTv;
                Intrinsics.checkNotNullExpressionValue(textView2, "ui.motionWaitBrightnessRangeTipTv");
                boolean waitBrightnessInvalid = areaSetMotionParamsActivity2.validateInput(waitBrightnessText, textView2, 0, 100, false);
                AreaSetMotionParamsActivity areaSetMotionParamsActivity3 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText3 = (areaSetMotionParamsActivity3).ui.motionBackgroundBrightnessEt;
                Intrinsics.checkNotNullExpressionValue(editText3, "ui.motionBackgroundBrightnessEt");
                String backgroundBrightnessText = editText3.getText().toString();
                TextView textView3 = ((AreaSetMotionParamsActivity) this.activity).ui.motionBackgroundBrightnessRangeTipTv;
                Intrinsics.checkNotNullExpressionValue(textView3, "ui.motionBackgroundBrightnessRangeTipTv");
                boolean backgroundBrightnessInvalid = areaSetMotionParamsActivity3.validateInput(backgroundBrightnessText, textView3, 0, 100, false);
                // All three brightness fields are validated before this test, so each gets its own
                // validateInput call even when an earlier one already failed. They gate the save
                // whatever the sensor mode.
                if (responseBrightnessInvalid || waitBrightnessInvalid || backgroundBrightnessInvalid) {
                    return;
                }
                AreaSetMotionParamsActivity areaSetMotionParamsActivity4 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText4 = (areaSetMotionParamsActivity4).ui.motionResponseBrightnessEt;
                Intrinsics.checkNotNullExpressionValue(editText4, "ui.motionResponseBrightnessEt");
                // The response field becomes maxBrightness, wait becomes midBrightness and
                // background becomes minBrightness, and setColourAll later takes them in min, mid,
                // max order. Integer.parseInt throws on text that is not a whole number, so these
                // parses depend on the checks above having passed.
                areaSetMotionParamsActivity4.maxBrightness = Integer.parseInt(editText4.getText().toString());
                AreaSetMotionParamsActivity areaSetMotionParamsActivity5 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText5 = (areaSetMotionParamsActivity5).ui.motionWaitBrightnessEt;
                Intrinsics.checkNotNullExpressionValue(editText5, "ui.motionWaitBrightnessEt");
                areaSetMotionParamsActivity5.midBrightness = Integer.parseInt(editText5.getText().toString());
                AreaSetMotionParamsActivity areaSetMotionParamsActivity6 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText6 = (areaSetMotionParamsActivity6).ui.motionBackgroundBrightnessEt;
                Intrinsics.checkNotNullExpressionValue(editText6, "ui.motionBackgroundBrightnessEt");
                areaSetMotionParamsActivity6.minBrightness = Integer.parseInt(editText6.getText().toString());
                AreaSetMotionParamsActivity areaSetMotionParamsActivity7 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText7 = (areaSetMotionParamsActivity7).uiMotionAuto.motionSetResponseBrightnessKeepTimeET;
                Intrinsics.checkNotNullExpressionValue(editText7, "uiMotionAuto.motionSetResponseBrightnessKeepTimeET");
                String responseKeepTimeText = editText7.getText().toString();
                TextView textView4 = ((AreaSetMotionParamsActivity) this.activity).uiMotionAuto.motionSetResponseBrightnessKeepTimeRangeTipTv;
                Intrinsics.checkNotNullExpressionValue(textView4, "uiMotionAuto.motionSetRe\u2026ghtnessKeepTimeRangeTipTv");
                // The response keep time is checked against 10 to 2540, with the last argument
                // true, where the brightness fields pass false.
                boolean responseKeepTimeInvalid = areaSetMotionParamsActivity7.validateInput(responseKeepTimeText, textView4, 10, 2540, true);
                AreaSetMotionParamsActivity areaSetMotionParamsActivity8 = (AreaSetMotionParamsActivity) this.activity;
                // A rejected keep time only stops the save when its on flag is false. With
                // responseBrightnessKeepTimeOn true the save carries on, the rejected text is not
                // parsed below, and maxBrightnessKeepTime keeps its earlier value.
                if (!areaSetMotionParamsActivity8.responseBrightnessKeepTimeOn && responseKeepTimeInvalid) {
                    return;
                }
                // Reading uiMotionAuto through a local makes an unassigned binding raise
                // UninitializedPropertyAccessException naming the property, instead of failing on
                // a plain null.
                SettingMotionAutoBrightnessBinding motionAutoBinding = areaSetMotionParamsActivity8.uiMotionAuto;
                if (motionAutoBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("uiMotionAuto");
                    throw null;
                }
                EditText editText8 = motionAutoBinding.motionSetWaitBrightnessKeepTimeET;
                Intrinsics.checkNotNullExpressionValue(editText8, "uiMotionAuto.motionSetWaitBrightnessKeepTimeET");
                String waitKeepTimeText = editText8.getText().toString();
                TextView textView5 = ((AreaSetMotionParamsActivity) this.activity).uiMotionAuto.motionSetWaitBrightnessKeepTimeRangeTipTv;
                Intrinsics.checkNotNullExpressionValue(textView5, "uiMotionAuto.motionSetWa\u2026ghtnessKeepTimeRangeTipTv");
                // The wait keep time allows 0 as its lower bound, where the response keep time
                // starts at 10; both stop at 2540.
                boolean waitKeepTimeInvalid = areaSetMotionParamsActivity8.validateInput(waitKeepTimeText, textView5, 0, 2540, true);
                AreaSetMotionParamsActivity areaSetMotionParamsActivity9 = (AreaSetMotionParamsActivity) this.activity;
                // Same rule as the response keep time: the save only stops here when
                // waitBrightnessKeepTimeOn is false.
                if (!areaSetMotionParamsActivity9.waitBrightnessKeepTimeOn && waitKeepTimeInvalid) {
                    return;
                }
                SettingMotionAutoBrightnessBinding motionAutoBinding2 = areaSetMotionParamsActivity9.uiMotionAuto;
                if (motionAutoBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("uiMotionAuto");
                    throw null;
                }
                EditText editText9 = motionAutoBinding2.motionSetResponseBrightnessKeepTimeET;
                Intrinsics.checkNotNullExpressionValue(editText9, "uiMotionAuto.motionSetResponseBrightnessKeepTimeET");
                // Each keep time is stored when its field is accepted, whichever auto mode is set.
                if (!responseKeepTimeInvalid) {
                    // Stored as typed, so 2540 stays 2540, unlike the response count wait time
                    // below, which is divided by 10.
                    areaSetMotionParamsActivity9.maxBrightnessKeepTime = Integer.parseInt(editText9.getText().toString());
                }
                AreaSetMotionParamsActivity areaSetMotionParamsActivity10 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText10 = (areaSetMotionParamsActivity10).uiMotionAuto.motionSetWaitBrightnessKeepTimeET;
                Intrinsics.checkNotNullExpressionValue(editText10, "uiMotionAuto.motionSetWaitBrightnessKeepTimeET");
                if (!waitKeepTimeInvalid) {
                    areaSetMotionParamsActivity10.midBrightnessKeepTime = Integer.parseInt(editText10.getText().toString());
                }
                AreaSetMotionParamsActivity areaSetMotionParamsActivity11 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText11 = (areaSetMotionParamsActivity11).ui.motionSetConstantBrightnessET;
                Intrinsics.checkNotNullExpressionValue(editText11, "ui.motionSetConstantBrightnessET");
                String constantBrightnessText = editText11.getText().toString();
                TextView textView6 = ((AreaSetMotionParamsActivity) this.activity).ui.motionSetConstantBrightnessRangeTipTv;
                Intrinsics.checkNotNullExpressionValue(textView6, "ui.motionSetConstantBrightnessRangeTipTv");
                // The next five fields are all validated here, before the branches that use them,
                // so each flag is ready whichever device branch runs. A flag whose branch does not
                // run is ignored. Constant brightness takes 0 to 1950.
                boolean constantBrightnessInvalid = areaSetMotionParamsActivity11.validateInput(constantBrightnessText, textView6, 0, 1950, false);
                AreaSetMotionParamsActivity areaSetMotionParamsActivity12 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText12 = (areaSetMotionParamsActivity12).uiMotionAuto.motionResponseCountWaitTimeET;
                Intrinsics.checkNotNullExpressionValue(editText12, "uiMotionAuto.motionResponseCountWaitTimeET");
                String responseCountWaitTimeText = editText12.getText().toString();
                TextView textView7 = ((AreaSetMotionParamsActivity) this.activity).uiMotionAuto.motionResponseCountWaitTimeRangeTipTv;
                Intrinsics.checkNotNullExpressionValue(textView7, "uiMotionAuto.motionResponseCountWaitTimeRangeTipTv");
                // Response count wait time uses 10 to 2540, the same bounds as the response keep
                // time; its value is later divided by 10.
                boolean responseCountWaitTimeInvalid = areaSetMotionParamsActivity12.validateInput(responseCountWaitTimeText, textView7, 10, 2540, true);
                AreaSetMotionParamsActivity areaSetMotionParamsActivity13 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText13 = (areaSetMotionParamsActivity13).uiMotionAuto.motionResponseCountET;
                Intrinsics.checkNotNullExpressionValue(editText13, "uiMotionAuto.motionResponseCountET");
                String responseCountText = editText13.getText().toString();
                TextView textView8 = ((AreaSetMotionParamsActivity) this.activity).uiMotionAuto.motionResponseCountRangeTipTv;
                Intrinsics.checkNotNullExpressionValue(textView8, "uiMotionAuto.motionResponseCountRangeTipTv");
                // Response count accepts 10 to 50000.
                boolean responseCountInvalid = areaSetMotionParamsActivity13.validateInput(responseCountText, textView8, 10, 50000, false);
                AreaSetMotionParamsActivity areaSetMotionParamsActivity14 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText14 = (areaSetMotionParamsActivity14).ui.motionFadeTimeET;
                Intrinsics.checkNotNullExpressionValue(editText14, "ui.motionFadeTimeET");
                String fadeTimeText = editText14.getText().toString();
                TextView textView9 = ((AreaSetMotionParamsActivity) this.activity).ui.motionFadeTimeRangeTipTv;
                Intrinsics.checkNotNullExpressionValue(textView9, "ui.motionFadeTimeRangeTipTv");
                // Fade time accepts 0 to 254 and daylight brightness 0 to 600. Each only blocks
                // the save inside its own branch below.
                boolean fadeTimeInvalid = areaSetMotionParamsActivity14.validateInput(fadeTimeText, textView9, 0, 254, false);
                AreaSetMotionParamsActivity areaSetMotionParamsActivity15 = (AreaSetMotionParamsActivity) this.activity;
                EditText editText15 = (areaSetMotionParamsActivity15).ui.motionInfraredDaylightBrightnessET;
                Intrinsics.checkNotNullExpressionValue(editText15, "ui.motionInfraredDaylightBrightnessET");
                String daylightBrightnessText = editText15.getText().toString();
                TextView textView10 = ((AreaSetMotionParamsActivity) this.activity).ui.motionInfraredDaylightBrightnessRangeTipTv;
                Intrinsics.checkNotNullExpressionValue(textView10, "ui.motionInfraredDaylightBrightnessRangeTipTv");
                boolean daylightBrightnessInvalid = areaSetMotionParamsActivity15.validateInput(daylightBrightnessText, textView10, 0, 600, false);
                AreaSetMotionParamsActivity areaSetMotionParamsActivity16 = (AreaSetMotionParamsActivity) this.activity;
                // Fade time is applied when either single microwave flag is set and the device
                // version is 37 or more, or whenever the current device is a group. Example:
                // singleMicrowave true at version 36 on a device that is not a group skips this
                // block, and fadeTime keeps its earlier value.
                if (((areaSetMotionParamsActivity16.singleMicrowave || areaSetMotionParamsActivity16.singleMicrowaveNew) && ((AreaSetMotionParamsActivity) this.activity).currentDevice().getVersion() >= 37) || ((AreaSetMotionParamsActivity) this.activity).currentDevice().isGroup()) {
                    AreaSetMotionParamsActivity areaSetMotionParamsActivity17 = (AreaSetMotionParamsActivity) this.activity;
                    if (fadeTimeInvalid) {
                        return;
                    }
                    ActivityAreaMotionSensorBinding activityAreaMotionSensorBinding = areaSetMotionParamsActivity17.ui;
                    if (activityAreaMotionSensorBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    EditText editText16 = activityAreaMotionSensorBinding.motionFadeTimeET;
                    Intrinsics.checkNotNullExpressionValue(editText16, "ui.motionFadeTimeET");
                    // fadeTime is stored on the activity and also set on the DeviceInfo from
                    // currentDevice(); setColourAll later receives the activity's copy.
                    areaSetMotionParamsActivity17.fadeTime = Integer.parseInt(editText16.getText().toString());
                    ((AreaSetMotionParamsActivity) this.activity).currentDevice().setMicrowaveSensorFadeTime(((AreaSetMotionParamsActivity) this.activity).fadeTime);
                }
                AreaSetMotionParamsActivity areaSetMotionParamsActivity18 = (AreaSetMotionParamsActivity) this.activity;
                // Splits on the same flags with a different version test. With neither single
                // microwave flag, or at version 19 or below, the constant brightness path runs;
                // otherwise the response count path runs. Example: singleMicrowave at version 30
                // skips the fade block above and takes the response count path. A group device
                // without the flags passes through both the fade block and this first path.
                if ((!areaSetMotionParamsActivity18.singleMicrowave && !areaSetMotionParamsActivity18.singleMicrowaveNew) || ((AreaSetMotionParamsActivity) this.activity).currentDevice().getVersion() <= 19) {
                    AreaSetMotionParamsActivity areaSetMotionParamsActivity19 = (AreaSetMotionParamsActivity) this.activity;
                    // The constant brightness only blocks the save in daylightSensorMode.
                    // Otherwise a rejected value is skipped and adValue keeps what it had.
                    if (areaSetMotionParamsActivity19.daylightSensorMode && constantBrightnessInvalid) {
                        return;
                    }
                    ActivityAreaMotionSensorBinding activityAreaMotionSensorBinding3 = areaSetMotionParamsActivity19.ui;
                    if (activityAreaMotionSensorBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    EditText editText20 = activityAreaMotionSensorBinding3.motionSetConstantBrightnessET;
                    Intrinsics.checkNotNullExpressionValue(editText20, "ui.motionSetConstantBrightnessET");
                    if (!constantBrightnessInvalid) {
                        areaSetMotionParamsActivity19.adValue = Integer.parseInt(editText20.getText().toString());
                    }
                } else {
                    AreaSetMotionParamsActivity areaSetMotionParamsActivity20 = (AreaSetMotionParamsActivity) this.activity;
                    // The response count values are only read when at least one keep-time switch
                    // is on. With both off they are neither checked nor changed.
                    if (areaSetMotionParamsActivity20.responseBrightnessKeepTimeOn || areaSetMotionParamsActivity20.waitBrightnessKeepTimeOn) {
                        if (responseCountWaitTimeInvalid || responseCountInvalid) {
                            return;
                        }
                        SettingMotionAutoBrightnessBinding motionAutoBinding3 = areaSetMotionParamsActivity20.uiMotionAuto;
                        if (motionAutoBinding3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("uiMotionAuto");
                            throw null;
                        }
                        EditText editText17 = motionAutoBinding3.motionResponseCountWaitTimeET;
                        Intrinsics.checkNotNullExpressionValue(editText17, "uiMotionAuto.motionResponseCountWaitTimeET");
                        // Integer division by 10, so 2540 becomes 254 and 15 becomes 1. The
                        // response count on the next lines is stored as typed.
                        areaSetMotionParamsActivity20.responseCountWaitTime = Integer.parseInt(editText17.getText().toString()) / 10;
                        AreaSetMotionParamsActivity areaSetMotionParamsActivity21 = (AreaSetMotionParamsActivity) this.activity;
                        EditText editText18 = (areaSetMotionParamsActivity21).uiMotionAuto.motionResponseCountET;
                        Intrinsics.checkNotNullExpressionValue(editText18, "uiMotionAuto.motionResponseCountET");
                        areaSetMotionParamsActivity21.responseCount = Integer.parseInt(editText18.getText().toString());
                    }
                }
                AreaSetMotionParamsActivity areaSetMotionParamsActivity22 = (AreaSetMotionParamsActivity) this.activity;
                // The infrared daylight brightness is required only when hasInfraredDaylight is
                // set, and a rejected value then stops the save before setColourAll.
                if (areaSetMotionParamsActivity22.hasInfraredDaylight) {
                    if (daylightBrightnessInvalid) {
                        return;
                    }
                    ActivityAreaMotionSensorBinding activityAreaMotionSensorBinding2 = areaSetMotionParamsActivity22.ui;
                    if (activityAreaMotionSensorBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    EditText editText19 = activityAreaMotionSensorBinding2.motionInfraredDaylightBrightnessET;
                    Intrinsics.checkNotNullExpressionValue(editText19, "ui.motionInfraredDaylightBrightnessET");
                    areaSetMotionParamsActivity22.infraredDaylightBrightness = Integer.parseInt(editText19.getText().toString());
                }
                // Reaching here means every check that applies has passed. setColourAll receives
                // the whole parameter set from the activity's fields, including any values the
                // branches above left unchanged from before.
                GatewayManager settings = ((AreaSetMotionParamsActivity) this.activity).getSettings();
                DeviceInfo device = ((AreaSetMotionParamsActivity) this.activity).currentDevice();
                AreaSetMotionParamsActivity areaSetMotionParamsActivity23 = (AreaSetMotionParamsActivity) this.activity;
                settings.deviceControl.setColourAll(device, areaSetMotionParamsActivity23.daylightSensorMode, areaSetMotionParamsActivity23.responseDistance, areaSetMotionParamsActivity23.minBrightness, areaSetMotionParamsActivity23.midBrightness, areaSetMotionParamsActivity23.midBrightnessKeepTime, areaSetMotionParamsActivity23.maxBrightness, areaSetMotionParamsActivity23.maxBrightnessKeepTime, areaSetMotionParamsActivity23.adValue, areaSetMotionParamsActivity23.responseBrightnessKeepTimeOn, areaSetMotionParamsActivity23.waitBrightnessKeepTimeOn, areaSetMotionParamsActivity23.responseCountWaitTime, areaSetMotionParamsActivity23.responseCount, areaSetMotionParamsActivity23.fadeTime, areaSetMotionParamsActivity23.detectMode);
                AreaSetMotionParamsActivity areaSetMotionParamsActivity24 = (AreaSetMotionParamsActivity) this.activity;
                if (areaSetMotionParamsActivity24.hasInfraredDaylight && !daylightBrightnessInvalid) {
                    // The daylight brightness goes out in a separate setRgb call after
                    // setColourAll, with the fixed arguments 0 and 30.
                    areaSetMotionParamsActivity24.getSettings().deviceControl.setRgb(((AreaSetMotionParamsActivity) this.activity).currentDevice(), ((AreaSetMotionParamsActivity) this.activity).infraredDaylightBrightness, 0, 30);
                }
                AreaSetMotionParamsActivity areaSetMotionParamsActivity25 = (AreaSetMotionParamsActivity) this.activity;
                String string = areaSetMotionParamsActivity25.getString(R.string.settingDone);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.settingDone)");
                // The toast is the only feedback on success; the screen is not closed here.
                areaSetMotionParamsActivity25.showShortToast(areaSetMotionParamsActivity25, string);
                return;
            }
            // Action codes other than 0 and 1 end here with a throw.
            throw null;
        }
        ((AreaSetMotionParamsActivity) this.activity).finish();
    }
}
