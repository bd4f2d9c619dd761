/*
 * Forwards an IOSSwitch state change, unchanged, to one of three SwitchBase handlers picked by
 * mode.
 */
package unnamed;

import app.ui.control.SwitchBase;
import com.soldavel.lms.view.IOSSwitch;

public final class SwitchForwardListener implements IOSSwitch.OnSwitchStateChangeListener {
    public final Object target;
    public final int mode;

    public SwitchForwardListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onStateChanged(boolean z) {
        int mode = this.mode;
        if (mode == 0) {
            ((SwitchBase) this.target).onSwitchOne(z);
            return;
        }
        // Mode 1 goes to onSwitchThree and mode 2 to onSwitchTwo, so the mode numbers don't follow
        // the handler names in order.
        if (mode == 1) {
            ((SwitchBase) this.target).onSwitchThree(z);
            return;
        }
        if (mode != 2) {
            throw null;
        }
        ((SwitchBase) this.target).onSwitchTwo(z);
    }
}
