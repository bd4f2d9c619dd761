/*
 * Turns one of ten dialog choices into a numeric code for a ProgressCallback, then closes the
 * dialog. Each click reports the code first and cancels second, so the callback runs while the
 * dialog is still open.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import app.ui.control.ProgressCallback;

public final class DeviceTypeDialogClickListener implements View.OnClickListener {
    public final int $id;
    public final Object $dialog;
    public final Object $this;

    @Override 
    public final void onClick(View view) {
        // Ids 0 to 9 map to fixed codes that do not follow the id order, for example id 0 reports
        // 3 and id 5 reports 60001.
        switch ($id) {
        case 0:
            ((ProgressCallback) $this).onProgress(3);
            ((Dialog) $dialog).cancel();
            return;
        case 1:
            ((ProgressCallback) $this).onProgress(1);
            ((Dialog) $dialog).cancel();
            return;
        case 2:
            ((ProgressCallback) $this).onProgress(2);
            ((Dialog) $dialog).cancel();
            return;
        case 3:
            ((ProgressCallback) $this).onProgress(13);
            ((Dialog) $dialog).cancel();
            return;
        case 4:
            ((ProgressCallback) $this).onProgress(12);
            ((Dialog) $dialog).cancel();
            return;
        case 5:
            ((ProgressCallback) $this).onProgress(60001);
            ((Dialog) $dialog).cancel();
            return;
        case 6:
            ((ProgressCallback) $this).onProgress(40002);
            ((Dialog) $dialog).cancel();
            return;
        case 7:
            ((ProgressCallback) $this).onProgress(50002);
            ((Dialog) $dialog).cancel();
            return;
        case 8:
            ((ProgressCallback) $this).onProgress(40001);
            ((Dialog) $dialog).cancel();
            return;
        case 9:
            ((ProgressCallback) $this).onProgress(17);
            ((Dialog) $dialog).cancel();
            return;
        default:
            // Ids outside 0 to 9 throw NullPointerException and leave the dialog open.
            throw null;
        }
    }

    /**
     * The second argument is the callback and the third the dialog, the reverse of the field
     * declaration order.
     */
    public DeviceTypeDialogClickListener(int i, Object obj, Object obj2) {
        this.$id = i;
        this.$this = obj;
        this.$dialog = obj2;
    }
}
