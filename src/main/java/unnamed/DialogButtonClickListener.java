package unnamed;

import android.app.Dialog;
import android.view.View;

import app.ui.control.ChannelListener;

/**
 * $id 0 calls onOpen and $id 1 calls onClose, and the dialog is cancelled after either call. Any
 * other value throws NullPointerException.
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final int $id;
    public final Object $dialog;
    public final Object $this;

    @Override 
    public final void onClick(View view) {
        int i = this.$id;
        if (i != 0) {
            if (i == 1) {
                ((ChannelListener) $this).onClose();
                ((Dialog) $dialog).cancel();
                return;
            }
            throw null;
        }
        ((ChannelListener) $this).onOpen();
        ((Dialog) $dialog).cancel();
    }

    /**
     * Argument order: obj is the ChannelListener and obj2 is the Dialog.
     */
    public DialogButtonClickListener(int i, Object obj, Object obj2) {
        this.$id = i;
        this.$this = obj;
        this.$dialog = obj2;
    }
}
