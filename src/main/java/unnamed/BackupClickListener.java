/*
 * Handles two backup-screen clicks chosen by mode. Mode 1 sets the activity's operation type to 2
 * and opens a file picker with pick mode 3, type 2 and a CheckedOrTypedFilter. Mode 0 first checks
 * the gateways from the settings' route resolver. Only if all of them pass does it set operation
 * type 1 and open a single-select picker with pick mode 1, type 1 and a SelectedItemFilter;
 * otherwise it shows a dialog. Both pickers start with the same request code, 9527.
 */
package unnamed;

import android.view.View;

import com.soldavel.lms.activity.Backup.BackupDataActivity;
import com.soldavel.lms.base.BaseActivity;

import app.gateway.Gateway;
import app.filters.CheckedOrTypedFilter;
import app.filters.SelectedItemFilter;
import app.lighting.ui.widget.picker.FilePicker;
import app.lighting.ui.widget.picker.FilePickerBuilder;

public final class BackupClickListener implements View.OnClickListener {
    /**
     * Cast to BackupDataActivity or BaseActivity depending on the branch, so mode 0 needs an
     * object that is both.
     */
    public final Object activity;
    public final int mode;

    public BackupClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode != 1) {
                throw null;
            }
            ((BackupDataActivity) this.activity).setOperationType(2);
            FilePickerBuilder filePickerBuilder = FilePicker.Companion.from((BackupDataActivity) this.activity);
            filePickerBuilder.pickMode = 3;
            filePickerBuilder.pickType = 2;
            CheckedOrTypedFilter filter = new CheckedOrTypedFilter();
            filePickerBuilder.fileFilter = filter;
            filePickerBuilder.start(9527);
            return;
        }
        // every gateway needs a PAN id and a channel before data can be picked
        boolean gatewayPanIdAndChannel = true;
        BaseActivity manager = (BaseActivity) this.activity;
        Iterable<Gateway> gatewayList = manager.getSettings().routeResolver.getGateways();
        for (Gateway it : gatewayList) {
            // One gateway with a zero PAN id or channel stops the loop. An empty gateway list
            // leaves the flag true and goes straight to the picker.
            if (it.getGatewayPanID() == 0 || it.getGatewayChannel() == 0) {
                gatewayPanIdAndChannel = false;
                break;
            }
        }
        if (gatewayPanIdAndChannel) {
            ((BackupDataActivity) this.activity).setOperationType(1);
            FilePickerBuilder filePickerBuilder2 = FilePicker.Companion.from((BackupDataActivity) this.activity);
            filePickerBuilder2.pickMode = 1;
            filePickerBuilder2.pickType = 1;
            SelectedItemFilter fileFilter2 = new SelectedItemFilter();
            filePickerBuilder2.fileFilter = fileFilter2;
            filePickerBuilder2.multiSelect = false;
            filePickerBuilder2.start(9527);
            return;
        }
        BackupDataActivity backupDataActivity = (BackupDataActivity) this.activity;
        backupDataActivity.showContentDialog(backupDataActivity.getString(2131821080));
    }
}
