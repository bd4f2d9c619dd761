/*
 * Reacts to the two switches of the group settings screen by showing or hiding the matching panel
 * of the GroupSettingParamsActivity in $owner. Only the new checked state is used. Any id other
 * than 0 or 1 throws a NullPointerException.
 */
package unnamed;

import android.widget.LinearLayout;

import com.soldavel.lms.activity.Group.GroupSettingParamsActivity;
import com.soldavel.lms.view.FixIOSSwitch;

import kotlin.jvm.internal.Intrinsics;

public final class GroupSettingSwitchListener implements FixIOSSwitch.OnCheckChangeListener {
    // Selects which switch of the group settings screen this listener serves.
    public final int $id;
    public final Object $owner;

    @Override
    public final void onCheckChanged(boolean isChecked, boolean isUserChanged) {
        int i = this.$id;
        if (i == 0) {
            // A visibility of 0 is View.VISIBLE and 8 is View.GONE.
            if (isChecked) {
                LinearLayout linearLayout = ((GroupSettingParamsActivity) this.$owner).getUi().groupAutoRecoverSensorControlTimeLayout;
                Intrinsics.checkNotNullExpressionValue(linearLayout, "ui.groupAutoRecoverSensorControlTimeLayout");
                linearLayout.setVisibility(0);
            } else {
                LinearLayout linearLayout2 = ((GroupSettingParamsActivity) this.$owner).getUi().groupAutoRecoverSensorControlTimeLayout;
                Intrinsics.checkNotNullExpressionValue(linearLayout2, "ui.groupAutoRecoverSensorControlTimeLayout");
                // Turning the switch off also resets the time field to "0", so the hidden field
                // holds 0 rather than the last value entered.
                linearLayout2.setVisibility(8);
                ((GroupSettingParamsActivity) this.$owner).getUi().groupAutoRecoverSensorControlTimeET.setText(String.valueOf(0));
            }
            return;
        }
        if (i != 1) {
            throw null;
        }
        LinearLayout linearLayout3 = ((GroupSettingParamsActivity) this.$owner).getUiDeviceSetLife().panel;
        Intrinsics.checkNotNullExpressionValue(linearLayout3, "uiDeviceSetLife.deviceSetLifeSubLayout");
        // Id 1 shows the device-set-life panel while the switch is on and hides it with GONE when
        // it is off.
        linearLayout3.setVisibility(isChecked ? 0 : 8);
    }

    public GroupSettingSwitchListener(int i, Object obj) {
        this.$id = i;
        this.$owner = obj;
    }
}
