/*
 * Handles the back and confirm buttons of DeviceEditActivity. Code 0 closes the screen. Code 1
 * does nothing while the activity is syncing or editable. Otherwise it closes the screen when the
 * name is unchanged. When the name changed, it refuses if the gateway is in remote mode, or runs
 * the name through settings.deviceControl.hasTag. On a false result it shows a tip and stays open;
 * on true it closes. Any other code throws a NullPointerException.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Device.DeviceEditActivity;

import app.ui.binding.DashboardBinding;
import app.gateway.handler.GatewayManager;
import app.gateway.DeviceInfo;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceEditClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public DeviceEditClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // differs starts true and turns false only when the stored name equals the typed text.
        boolean differs = true;
        if (this.action != 0) {
            boolean modified = false;
            if (this.action != 1) {
                throw null;
            } else if (!((DeviceEditActivity) this.activity).isSyncing() && !((DeviceEditActivity) this.activity).isEditable()) {
                // A change counts only when getHasChanged() is true and the text really differs.
                // For example, typing a name and then restoring the old one leaves modified false,
                // and the screen just closes.
                if (((DeviceEditActivity) this.activity).getHasChanged()) {
                    String oldName = ((DeviceEditActivity) this.activity).getDeviceName();
                    DashboardBinding ui = ((DeviceEditActivity) this.activity).ui;
                    if (ui == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    EditText editText = ui.input;
                    Intrinsics.checkNotNullExpressionValue(editText, "ui.deviceNameEditTv");
                    if (Intrinsics.areEqual(oldName, editText.getText().toString())) {
                        differs = false;
                    }
                    modified = differs;
                }
                if (modified) {
                    // In remote mode the rename is refused with a dialog and the screen stays
                    // open.
                    if (((DeviceEditActivity) this.activity).getDevice().isGatewayRemoteOnline()) {
                        DeviceEditActivity deviceEditActivity = (DeviceEditActivity) this.activity;
                        String string = deviceEditActivity.getString(R.string.canNotModifyDeviceInRemoteMode);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.canNotModifyDeviceInRemoteMode)");
                        deviceEditActivity.showContentDialog(string);
                        return;
                    }
                    GatewayManager settings = ((DeviceEditActivity) this.activity).getSettings();
                    DeviceInfo device = ((DeviceEditActivity) this.activity).getDevice();
                    EditText editText2 = ((DeviceEditActivity) this.activity).getUi().input;
                    Intrinsics.checkNotNullExpressionValue(editText2, "ui.deviceNameEditTv");
                    String newName = editText2.getText().toString();
                    // On a false result from hasTag for this device and the new name, the tip view
                    // is made visible with a resource string. The method returns without closing
                    // so the user can correct the name.
                    if (!settings.deviceControl.hasTag(device, newName)) {
                        TextView textView = ((DeviceEditActivity) this.activity).getUi().valueView;
                        Intrinsics.checkNotNullExpressionValue(textView, "ui.deviceTipTv");
                        textView.setVisibility(0);
                        textView = ((DeviceEditActivity) this.activity).getUi().valueView;
                        Intrinsics.checkNotNullExpressionValue(textView, "ui.deviceTipTv");
                        textView.setText(((DeviceEditActivity) this.activity).getString(2131820659));
                        return;
                    }
                    ((DeviceEditActivity) this.activity).finish();
                    return;
                }
                ((DeviceEditActivity) this.activity).finish();
            }
        } else {
            ((DeviceEditActivity) this.activity).finish();
        }
    }
}
