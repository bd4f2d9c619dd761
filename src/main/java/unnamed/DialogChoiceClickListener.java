/*
 * Passes a tap on one of three dialog choices to the host's ModeListener, then cancels the dialog.
 * Modes 0, 1 and 2 call onModeOne, onModeTwo and onModeThree, each with an empty string.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import app.ui.control.ModeListener;

public final class DialogChoiceClickListener implements View.OnClickListener {
    public final int mode;
    public final Object host;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            // The callback runs before cancel, so if it throws the dialog stays open.
            case 0:
                ((ModeListener) this.host).onModeOne("");
                ((Dialog) this.dialog).cancel();
                return;
            case 1:
                ((ModeListener) this.host).onModeTwo("");
                ((Dialog) this.dialog).cancel();
                return;
            case 2:
                ((ModeListener) this.host).onModeThree("");
                ((Dialog) this.dialog).cancel();
                return;
            default:
                throw null;
        }
    }

    public DialogChoiceClickListener(int i, Object obj, Object obj2) {
        this.mode = i;
        this.host = obj;
        this.dialog = obj2;
    }
}
