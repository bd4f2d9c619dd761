package unnamed;

import android.app.Dialog;
import android.view.View;

import app.ui.control.ChannelListener;

/**
 * id 0 calls onCancel and id 1 calls onConfirm, and the dialog is cancelled after either call. Any
 * other value throws NullPointerException.
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final int id;
    public final Dialog dialog;
    public final ChannelListener listener;

    @Override 
    public final void onClick(View view) {
        int i = this.id;
        if (i != 0) {
            if (i == 1) {
                listener.onConfirm();
                dialog.cancel();
                return;
            }
            throw null;
        }
        listener.onCancel();
        dialog.cancel();
    }

    public DialogButtonClickListener(int id, ChannelListener listener, Dialog dialog) {
        this.id = id;
        this.listener = listener;
        this.dialog = dialog;
    }
}
