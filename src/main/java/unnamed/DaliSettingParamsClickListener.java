/*
 * Handles the two buttons of the DaliSettingParamsActivity screen. Action 0 closes the screen.
 * Action 1 reads three numeric fields and sends them, with the screen's device, through the
 * gateway's zoneControl.storeScene. The constructor's action code picks the branch, and the target
 * holds the activity that the branch casts to. A send happens only when all three fields are
 * filled, all parse as ints, and they are not all equal to the levels the activity holds now.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Device.DaliSettingParamsActivity;

import app.gateway.DeviceInfo;
import app.gateway.handler.GatewayManager;

public final class DaliSettingParamsClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch, either 0 or 1; any other value reaches the default case.
     */
    public final int action;
    /**
     * Cast to DaliSettingParamsActivity in both branches, so a target of any other type throws
     * ClassCastException on click.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((DaliSettingParamsActivity) this.target).finish();
                return;
            case 1: {
                DaliSettingParamsActivity activity = (DaliSettingParamsActivity) this.target;
                // If any field is empty, the click ends silently, with no message and nothing
                // sent.
                if (!TextUtils.isEmpty(activity.getUi().emailInput.getText().toString())
                        && !TextUtils.isEmpty(activity.getUi().nameInput.getText().toString())
                        && !TextUtils.isEmpty(activity.getUi().phoneInput.getText().toString())) {
                    // A number too large for an int sends nothing.
                    try {
                        // nothing to send when all three values are unchanged
                        if (Integer.parseInt(activity.getUi().emailInput.getText().toString()) == activity.getMaxPowerLevel()
                                && Integer.parseInt(activity.getUi().nameInput.getText().toString()) == activity.getMinPowerLevel()
                                && Integer.parseInt(activity.getUi().phoneInput.getText().toString()) == activity.getPowerOnLevel()) {
                            return;
                        }
                        // The progress message appears only after the unchanged check, so a click
                        // with identical values shows nothing.
                        activity.showAddressCheckFailure(activity.getString(R.string.settingInProgress));
                        GatewayManager settings = activity.getSettings();
                        DeviceInfo deviceInfo = activity.getDevice();
                        // The mapping follows the comparison above: emailInput holds the max
                        // level, nameInput the min level and phoneInput the power-on level. Each
                        // field already parsed once in that check, so these calls cannot throw
                        // here.
                        int parseInt = Integer.parseInt(activity.getUi().emailInput.getText().toString());
                        int parseInt2 = Integer.parseInt(activity.getUi().nameInput.getText().toString());
                        int parseInt3 = Integer.parseInt(activity.getUi().phoneInput.getText().toString());
                        // Arguments go in the order max, min, power-on; for example, fields 254, 1
                        // and 200 send storeScene(device, 254, 1, 200).
                        settings.zoneControl.storeScene(deviceInfo, parseInt, parseInt2, parseInt3);
                    } catch (NumberFormatException e) {
                        // Reached on non-numeric text such as "12a", before anything is shown or
                        // sent.
                        return;
                    }
                }
                return;
            }
            default:
                // Throwing null raises a NullPointerException, so any action code other than 0 or
                // 1 ends the click with that exception.
                throw null;
        }
    }

    public DaliSettingParamsClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
