/*
 * Routes four controls of AreaSelectDeviceActivity by action code. Code 3 opens
 * GroupAddOrEditActivity with "Type" set to 1, and code 2 opens SelectGatewayActivity. Code 1
 * turns on selection mode: it shows the select-all checkbox and footer, hides the two search views
 * and clears the search field. Code 0 applies select-all to the displayed devices, then refreshes
 * the select-all state and the list. Any other code throws a NullPointerException. Missing
 * bindings raise Kotlin's uninitialized-property error.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavel.lms.activity.Area.AreaSelectDeviceActivity;
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity;
import com.soldavel.lms.activity.Group.GroupAddOrEditActivity;

import app.ui.binding.ProfileBinding;
import app.gateway.DeviceInfo;
import kotlin.jvm.internal.Intrinsics;

public final class AreaSelectDeviceClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public AreaSelectDeviceClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.action != 0) {
            if (this.action != 1) {
                if (this.action != 2) {
                    if (this.action != 3) {
                        throw null;
                    }
                    Intent intent = new Intent((AreaSelectDeviceActivity) this.activity, GroupAddOrEditActivity.class);
                    // The receiving screen reads "Type" to choose its mode; this path passes 1.
                    intent.putExtra("Type", 1);
                    ((AreaSelectDeviceActivity) this.activity).startActivity(intent);
                    return;
                }
                Intent intent2 = new Intent((AreaSelectDeviceActivity) this.activity, SelectGatewayActivity.class);
                ((AreaSelectDeviceActivity) this.activity).startActivity(intent2);
                return;
            }
            AreaSelectDeviceActivity accountSelectDeviceActivity = (AreaSelectDeviceActivity) this.activity;
            ProfileBinding ui = accountSelectDeviceActivity.binding;
            if (ui != null) {
                CheckBox checkBox = ui.checkBox;
                Intrinsics.checkNotNullExpressionValue(checkBox, "ui.selectAllCheckbox");
                // 0 is View.VISIBLE and 8 is View.GONE; the selection controls are shown before
                // the search controls are hidden.
                checkBox.setVisibility(0);
                ui = accountSelectDeviceActivity.binding;
                if (ui != null) {
                    LinearLayout linearLayout = ui.footer;
                    Intrinsics.checkNotNullExpressionValue(linearLayout, "ui.selectLayout");
                    linearLayout.setVisibility(0);
                    ui = accountSelectDeviceActivity.binding;
                    if (ui != null) {
                        ImageView imageView = ui.avatar;
                        Intrinsics.checkNotNullExpressionValue(imageView, "ui.searchIcon");
                        imageView.setVisibility(8);
                        ui = accountSelectDeviceActivity.binding;
                        if (ui != null) {
                            TextView textView = ui.subtitle;
                            Intrinsics.checkNotNullExpressionValue(textView, "ui.searchCancel");
                            textView.setVisibility(8);
                            ui = ((AreaSelectDeviceActivity) this.activity).binding;
                            if (ui != null) {
                                // Clearing the search text once the search controls are hidden
                                // keeps a stale query from staying in the field.
                                ui.searchInput.setText("");
                                return;
                            }
                        }
                        // Reached when a ui read deeper in the chain was null; the outer throw
                        // covers the first two reads.
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                }
            }
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            throw null;
        }
        AreaSelectDeviceActivity deviceActivity = (AreaSelectDeviceActivity) this.activity;
        ProfileBinding ui = deviceActivity.binding;
        if (ui != null) {
            CheckBox checkBox2 = ui.checkBox;
            Intrinsics.checkNotNullExpressionValue(checkBox2, "ui.selectAllCheckbox");
            // The checkbox has already toggled, so its state is the value to apply to each
            // displayed device.
            boolean isChecked = checkBox2.isChecked();
            // Only displayedDevices is touched, so devices filtered out of view keep their checked
            // state.
            for (DeviceInfo deviceInfo : deviceActivity.displayedDevices) {
                deviceInfo.setChecked(isChecked);
                deviceActivity.updateDeviceSelection(deviceInfo);
                // When unchecking with selectedIndex at 0, any device already held in
                // selectedDeviceMap has that map entry set checked again. This runs after
                // updateDeviceSelection has seen the unchecked flag. For example, unchecking
                // device index 7 that is in the map leaves the map's entry for 7 checked.
                if (!isChecked && deviceActivity.selectedDeviceMap.containsKey(Integer.valueOf(deviceInfo.getDeviceInfoIndex())) && deviceActivity.selectedIndex == 0) {
                    DeviceInfo deviceInfo2 = (DeviceInfo) deviceActivity.selectedDeviceMap.get(Integer.valueOf(deviceInfo.getDeviceInfoIndex()));
                    if (deviceInfo2 != null) {
                        deviceInfo2.setChecked(true);
                    }
                }
            }
            // The select-all state is recomputed only after every device has been processed, so it
            // reflects the final selection.
            deviceActivity.updateSelectAllState();
            ((AreaSelectDeviceActivity) this.activity).getAdapter().notifyDataSetChanged();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ui");
        throw null;
    }
}
