/*
 * Reacts to the two keep-time switches of AreaSetMotionParamsActivity. Code 0 is the response
 * switch and code 1 the wait switch. Each stores its flag on the activity and shows or hides its
 * own keep-time views. It then shows the response-count views when either flag is on and hides
 * them when both are off. Any other code throws a NullPointerException.
 */
package unnamed;

import com.soldavel.lms.activity.Area.AreaSetMotionParamsActivity;
import com.soldavel.lms.view.IOSSwitch;

public final class AreaSetMotionParamsSwitchListener implements IOSSwitch.OnSwitchStateChangeListener {
    public final int action;
    public final Object activity;

    public AreaSetMotionParamsSwitchListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(boolean isChecked) {
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            }
            ((AreaSetMotionParamsActivity) this.activity).waitBrightnessKeepTimeOn = isChecked;
            ((AreaSetMotionParamsActivity) this.activity).setWaitBrightnessKeepTimeVisible(isChecked);
            // Both flags are checked, so turning one switch off keeps the count views while the
            // other is still on. For example, response on and wait turned off leaves them shown.
            if (((AreaSetMotionParamsActivity) this.activity).responseBrightnessKeepTimeOn || ((AreaSetMotionParamsActivity) this.activity).waitBrightnessKeepTimeOn) {
                ((AreaSetMotionParamsActivity) this.activity).showResponseCountViews();
            } else {
                ((AreaSetMotionParamsActivity) this.activity).hideResponseCountViews();
            }
            return;
        }
        ((AreaSetMotionParamsActivity) this.activity).responseBrightnessKeepTimeOn = isChecked;
        ((AreaSetMotionParamsActivity) this.activity).setResponseBrightnessKeepTimeVisible(isChecked);
        if (((AreaSetMotionParamsActivity) this.activity).responseBrightnessKeepTimeOn || ((AreaSetMotionParamsActivity) this.activity).waitBrightnessKeepTimeOn) {
            ((AreaSetMotionParamsActivity) this.activity).showResponseCountViews();
        } else {
            ((AreaSetMotionParamsActivity) this.activity).hideResponseCountViews();
        }
    }
}
