/*
 * Relays each of a MultiLightPanel's three switches to the panel, passing all three switch states.
 * The changed switch's new value z takes its own position, and the other two states are read from
 * their checked fields. Each id calls a different panel method. Any other id throws a
 * NullPointerException.
 */
package unnamed;

import com.soldavel.lms.view.IOSSwitch;

import app.ui.control.MultiLightPanel;

public final class SettingSwitchListener implements IOSSwitch.OnSwitchStateChangeListener {
    // Selects which of the panel's three switches this listener serves.
    public final int $id;
    public final Object $panel;

    public SettingSwitchListener(int i, Object obj) {
        this.$id = i;
        this.$panel = obj;
    }

    @Override
    public final void onStateChanged(boolean z) {
        int i = this.$id;
        if (i == 0) {
            ((MultiLightPanel) this.$panel).updateLightSwitches(z, ((MultiLightPanel) this.$panel).getLightSwitch2().checked, ((MultiLightPanel) this.$panel).getLightSwitch3().checked);
            return;
        }
        // For example, switch 2 turning on while switch 1 is on and switch 3 is off calls
        // onLightSwitchChanged(true, true, false).
        if (i == 1) {
            ((MultiLightPanel) this.$panel).onLightSwitchChanged(((MultiLightPanel) this.$panel).getLightSwitch1().checked, z, ((MultiLightPanel) this.$panel).getLightSwitch3().checked);
        } else {
            if (i != 2) {
                throw null;
            }
            ((MultiLightPanel) this.$panel).onLightSwitchStop(((MultiLightPanel) this.$panel).getLightSwitch1().checked, ((MultiLightPanel) this.$panel).getLightSwitch2().checked, z);
        }
    }
}
