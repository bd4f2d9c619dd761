/*
 * Routes the two buttons of a dialog to an UpdateCallback. Code 0 calls onStart and code 1 calls
 * onFinish, and each then cancels the dialog. Any other code throws a NullPointerException.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import app.ui.control.UpdateCallback;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object dialog;
    public final Object target;

    /**
     * The argument order is action, target, dialog; the callback target comes before the dialog.
     */
    public DialogActionClickListener(int action, Object target, Object dialog) {
        this.action = action;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            }
            ((UpdateCallback) this.target).onFinish();
            ((Dialog) this.dialog).cancel();
            return;
        }
        ((UpdateCallback) this.target).onStart();
        ((Dialog) this.dialog).cancel();
    }
}
