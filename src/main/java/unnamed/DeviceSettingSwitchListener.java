package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity;
import com.soldavel.lms.view.FixIOSSwitch;

import app.ui.binding.LongFormBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Change listener for the switches on the device settings screen. The kind value picks which
 * switch it serves. The activity must be a DeviceSettingParamsActivity.
 */
public final class DeviceSettingSwitchListener implements FixIOSSwitch.OnCheckChangeListener {
    public final Object activity;
    public final int kind;

    public DeviceSettingSwitchListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // com.soldavel.lms.view.FixIOSSwitch.OnCheckChangeListener
    public final void onCheckChanged(boolean isChecked, boolean fromUser) {
        int i = this.kind;
        if (i != 0) {
            boolean enabled = true;
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        if (isChecked) {
                            LinearLayout linearLayout = DeviceSettingParamsActivity.getUi((DeviceSettingParamsActivity) this.activity).deviceSensorControlTimeLayout;
                            Intrinsics.checkNotNullExpressionValue(linearLayout, "ui.deviceSensorControlTimeLayout");
                            linearLayout.setVisibility(0);
                            return;
                        }
                        LinearLayout linearLayout2 = DeviceSettingParamsActivity.getUi((DeviceSettingParamsActivity) this.activity).deviceSensorControlTimeLayout;
                        Intrinsics.checkNotNullExpressionValue(linearLayout2, "ui.deviceSensorControlTimeLayout");
                        linearLayout2.setVisibility(8);
                        return;
                    }
                    throw null;
                } else if (!isChecked) {
                    enabled = false;
                }
                ((DeviceSettingParamsActivity) this.activity).saveOffState = enabled ? 1 : 0;
                return;
            }
            DeviceSettingParamsActivity deviceSettingParamsActivity = (DeviceSettingParamsActivity) this.activity;
            // Stored as 1 or 0 rather than as a boolean.
            deviceSettingParamsActivity.saveStateEnabled = isChecked ? 1 : 0;
            if (isChecked) {
                // A saveOffState of -1 keeps the save-off-state layout hidden even while this
                // switch is on.
                if (deviceSettingParamsActivity.saveOffState != -1) {
                    LongFormBinding longFormBinding = deviceSettingParamsActivity.uiBinding;
                    if (longFormBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    FrameLayout frameLayout = longFormBinding.deviceSaveOffStateLayout;
                    Intrinsics.checkNotNullExpressionValue(frameLayout, "ui.deviceSaveOffStateLayout");
                    frameLayout.setVisibility(0);
                    return;
                }
                LongFormBinding longFormBinding2 = deviceSettingParamsActivity.uiBinding;
                if (longFormBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                FrameLayout frameLayout2 = longFormBinding2.deviceSaveOffStateLayout;
                Intrinsics.checkNotNullExpressionValue(frameLayout2, "ui.deviceSaveOffStateLayout");
                frameLayout2.setVisibility(8);
                return;
            }
            LongFormBinding longFormBinding3 = deviceSettingParamsActivity.uiBinding;
            if (longFormBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            }
            FrameLayout frameLayout3 = longFormBinding3.deviceSaveOffStateLayout;
            Intrinsics.checkNotNullExpressionValue(frameLayout3, "ui.deviceSaveOffStateLayout");
            frameLayout3.setVisibility(8);
        } else if (isChecked) {
            LinearLayout linearLayout3 = DeviceSettingParamsActivity.getUiDeviceSetLife((DeviceSettingParamsActivity) this.activity).deviceSetLifeSubLayout;
            Intrinsics.checkNotNullExpressionValue(linearLayout3, "uiDeviceSetLife.deviceSetLifeSubLayout");
            linearLayout3.setVisibility(0);
        } else {
            LinearLayout linearLayout4 = DeviceSettingParamsActivity.getUiDeviceSetLife((DeviceSettingParamsActivity) this.activity).deviceSetLifeSubLayout;
            Intrinsics.checkNotNullExpressionValue(linearLayout4, "uiDeviceSetLife.deviceSetLifeSubLayout");
            linearLayout4.setVisibility(8);
        }
    }
}
