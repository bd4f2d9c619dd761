package unnamed;

import com.soldavel.lms.activity.Area.AreaSetMotionParamsActivity;
import com.soldavel.lms.view.IOSSwitch;

/**
 * Action 0 tracks the first switch and action 1 the second. Any other code ends in an exception.
 */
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
            ((AreaSetMotionParamsActivity) this.activity).secondSwitchOn = isChecked;
            ((AreaSetMotionParamsActivity) this.activity).onSecondSwitchChanged(isChecked);
            // The flag is stored before this check, so the new state counts. onAnySwitchOn runs
            // while either switch is on, and onAllSwitchesOff only when both are off. The
            // per-switch callback always runs first.
            if (((AreaSetMotionParamsActivity) this.activity).firstSwitchOn || ((AreaSetMotionParamsActivity) this.activity).secondSwitchOn) {
                ((AreaSetMotionParamsActivity) this.activity).onAnySwitchOn();
            } else {
                ((AreaSetMotionParamsActivity) this.activity).onAllSwitchesOff();
            }
            return;
        }
        ((AreaSetMotionParamsActivity) this.activity).firstSwitchOn = isChecked;
        ((AreaSetMotionParamsActivity) this.activity).onFirstSwitchChanged(isChecked);
        if (((AreaSetMotionParamsActivity) this.activity).firstSwitchOn || ((AreaSetMotionParamsActivity) this.activity).secondSwitchOn) {
            ((AreaSetMotionParamsActivity) this.activity).onAnySwitchOn();
        } else {
            ((AreaSetMotionParamsActivity) this.activity).onAllSwitchesOff();
        }
    }
}
