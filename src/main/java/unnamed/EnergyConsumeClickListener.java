/*
 * Handles two buttons of EnergyConsumeActivity. Code 0 closes the screen and code 1 opens
 * EnergySettingActivity. Any other code throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.soldavel.lms.activity.Energy.EnergyConsumeActivity;
import com.soldavel.lms.activity.Energy.EnergySettingActivity;

public final class EnergyConsumeClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public EnergyConsumeClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            }
            ((EnergyConsumeActivity) this.activity).startActivity(EnergySettingActivity.class);
            return;
        }
        ((EnergyConsumeActivity) this.activity).finish();
    }
}
