/*
 * Routes the device edit screen's three buttons to actions on the DeviceEditActivity held in
 * $owner, reading the activity's getDevice() again on each use. Id 0 opens one of two parameter
 * screens with the device attached. Id 1 passes the device to deviceControl.resetDevice. Id 2 sets
 * up a failure dialog and a loading dialog before calling deviceControl.unlock. The failure dialog
 * is stored on the activity through setAddressDialog and read back with getAddressDialog, so the
 * two calls share that state.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Device.DaliSettingParamsActivity;
import com.soldavel.lms.activity.Device.DeviceEditActivity;
import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity;
import com.soldavel.lms.base.BaseActivity;

import app.ui.dialog.MessageDialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Routes clicks on the device edit screen (0 settings, 1 firmware check, 2 address check). $owner must
 * be a DeviceEditActivity. Any other id throws a NullPointerException.
 */
public final class DeviceEditClickListener2 implements View.OnClickListener {
    // Selects which button of the device edit screen this listener serves.
    public final int $id;
    public final Object $owner;

    public DeviceEditClickListener2(int i, Object obj) {
        this.$id = i;
        this.$owner = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.$id;
        if (i == 0) {
            // Devices whose gateway is online in remote mode cannot be changed here, so the click
            // only shows a notice and returns before any Intent is built.
            if (((DeviceEditActivity) this.$owner).getDevice().isGatewayRemoteOnline()) {
                DeviceEditActivity deviceEditActivity = (DeviceEditActivity) this.$owner;
                String string = deviceEditActivity.getString(R.string.canNotModifyDeviceInRemoteMode);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.canNotModifyDeviceInRemoteMode)");
                deviceEditActivity.showContentDialog(string);
                return;
            }
            // A DALI device opens DaliSettingParamsActivity and any other device opens
            // DeviceSettingParamsActivity; both receive the same device under the key "Device".
            Intent intent = ((DeviceEditActivity) this.$owner).getDevice().isDaliDevice() ? new Intent((DeviceEditActivity) this.$owner, (Class<?>) DaliSettingParamsActivity.class) : new Intent((DeviceEditActivity) this.$owner, (Class<?>) DeviceSettingParamsActivity.class);
            intent.putExtra("Device", ((DeviceEditActivity) this.$owner).getDevice());
            ((DeviceEditActivity) this.$owner).startActivity(intent);
            return;
        }
        if (i == 1) {
            BaseActivity baseActivity = (DeviceEditActivity) this.$owner;
            // The firmware check sends its command straight away and opens no UI; its progress comes
            // back as the screen's CC2530 events.
            baseActivity.getSettings().deviceControl.resetDevice(((DeviceEditActivity) this.$owner).getDevice());
            return;
        }
        if (i != 2) {
            throw null;
        }
        DeviceEditActivity deviceEditActivity2 = (DeviceEditActivity) this.$owner;
        String string2 = deviceEditActivity2.getString(R.string.warning);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.warning)");
        String string3 = ((DeviceEditActivity) this.$owner).getString(R.string.checkDeviceAddressFail);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.checkDeviceAddressFail)");
        // The failure dialog must be created and stored first, because getAddressDialog() is read
        // back below and checkNotNull would throw if nothing had been set.
        deviceEditActivity2.setAddressDialog(new MessageDialog(deviceEditActivity2, string2, "", string3, false));
        DeviceEditActivity deviceEditActivity3 = (DeviceEditActivity) this.$owner;
        String string4 = deviceEditActivity3.getString(R.string.checking);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.checking)");
        MessageDialog messageDialog = ((DeviceEditActivity) this.$owner).getAddressDialog();
        Intrinsics.checkNotNull(messageDialog);
        // The checking dialog is shown, with the failure dialog attached, before unlock is sent,
        // so it is already visible when the command goes out.
        deviceEditActivity3.showLoadingDialog(string4, messageDialog);
        ((DeviceEditActivity) this.$owner).getSettings().deviceControl.unlock(((DeviceEditActivity) this.$owner).getDevice());
    }
}
