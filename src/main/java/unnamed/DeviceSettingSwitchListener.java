/*
 * Reacts to four on/off switches of the device settings screen, picked by the kind code. Kinds 0
 * and 3 show or hide a panel, kind 1 records the save-state value and shows or hides frameFour,
 * and kind 2 records the save-off value. Kinds 1 and 2 share state through the activity: kind 2
 * writes saveOffStateValue and kind 1 reads it to decide whether frameFour appears.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity;
import com.soldavel.lms.view.FixIOSSwitch;

import app.ui.binding.LongFormBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * The activity is held as Object and cast to DeviceSettingParamsActivity on each change, so it
 * must be that class.
 */
public final class DeviceSettingSwitchListener implements FixIOSSwitch.OnCheckChangeListener {
    public final Object activity;
    /**
     * 0 drives the life panel, 1 the save state, 2 the save-off state and 3 rowFive; any other
     * value throws.
     */
    public final int kind;

    public DeviceSettingSwitchListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // com.soldavel.lms.view.FixIOSSwitch.OnCheckChangeListener
    public final void onCheckChanged(boolean isChecked, boolean fromUser) {
        int i = this.kind;
        if (i != 0) {
            // Only kind 2 reads enabled, where it mirrors isChecked as 1 or 0.
            boolean enabled = true;
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        if (isChecked) {
                            LinearLayout linearLayout = ((DeviceSettingParamsActivity) this.activity).getUi().rowFive;
                            Intrinsics.checkNotNullExpressionValue(linearLayout, "ui.rowFive");
                            // Visibility 0 is View.VISIBLE and 8 is View.GONE, so a hidden row
                            // takes no layout space.
                            linearLayout.setVisibility(0);
                            return;
                        }
                        LinearLayout linearLayout2 = ((DeviceSettingParamsActivity) this.activity).getUi().rowFive;
                        Intrinsics.checkNotNullExpressionValue(linearLayout2, "ui.rowFive");
                        linearLayout2.setVisibility(8);
                        return;
                    }
                    throw null;
                } else if (!isChecked) {
                    enabled = false;
                }
                ((DeviceSettingParamsActivity) this.activity).setSaveOffStateValue(enabled ? 1 : 0);
                return;
            }
            DeviceSettingParamsActivity deviceSettingParamsActivity = (DeviceSettingParamsActivity) this.activity;
            // The save state is written first, whatever the switch position.
            deviceSettingParamsActivity.setSaveStateValue(isChecked ? 1 : 0);
            if (isChecked) {
                // frameFour only shows when the switch is on and saveOffStateValue is not -1. This
                // listener never writes -1, only 0 or 1. Turning the switch off always hides
                // frameFour.
                if (deviceSettingParamsActivity.getSaveOffStateValue() != -1) {
                    LongFormBinding longFormBinding = deviceSettingParamsActivity.getUi();
                    if (longFormBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    FrameLayout frameLayout = longFormBinding.frameFour;
                    Intrinsics.checkNotNullExpressionValue(frameLayout, "ui.frameFour");
                    frameLayout.setVisibility(0);
                    return;
                }
                LongFormBinding longFormBinding2 = deviceSettingParamsActivity.getUi();
                if (longFormBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                FrameLayout frameLayout2 = longFormBinding2.frameFour;
                Intrinsics.checkNotNullExpressionValue(frameLayout2, "ui.frameFour");
                frameLayout2.setVisibility(8);
                return;
            }
            LongFormBinding longFormBinding3 = deviceSettingParamsActivity.getUi();
            if (longFormBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            }
            FrameLayout frameLayout3 = longFormBinding3.frameFour;
            Intrinsics.checkNotNullExpressionValue(frameLayout3, "ui.frameFour");
            frameLayout3.setVisibility(8);
        } else if (isChecked) {
            // Kind 0 only changes the visibility of uiDeviceSetLife.panel and stores no value.
            LinearLayout linearLayout3 = ((DeviceSettingParamsActivity) this.activity).getUiDeviceSetLife().panel;
            Intrinsics.checkNotNullExpressionValue(linearLayout3, "uiDeviceSetLife.panel");
            linearLayout3.setVisibility(0);
        } else {
            LinearLayout linearLayout4 = ((DeviceSettingParamsActivity) this.activity).getUiDeviceSetLife().panel;
            Intrinsics.checkNotNullExpressionValue(linearLayout4, "uiDeviceSetLife.panel");
            linearLayout4.setVisibility(8);
        }
    }
}
