/*
 * Lets one listener class serve up to eight choice rows of a dialog. Codes 0 to 7 each pass that
 * same number to the target ValueListener's onValue and then cancel the dialog. Any other code
 * throws a NullPointerException.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import app.ui.control.ValueListener;

public final class ChoiceDialogClickListener implements View.OnClickListener {
    public final int action;
    public final Object dialog;
    public final Object target;

    /**
     * The argument order is action, target, dialog; it differs from the field order, so callers
     * must pass the listener before the dialog.
     */
    public ChoiceDialogClickListener(int action, Object target, Object dialog) {
        this.action = action;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            // The value is delivered before the dialog is cancelled, so onValue runs while the
            // dialog is still open.
            case 0:
                ((ValueListener) this.target).onValue(0);
                ((Dialog) this.dialog).cancel();
                return;
            case 1:
                ((ValueListener) this.target).onValue(1);
                ((Dialog) this.dialog).cancel();
                return;
            case 2:
                ((ValueListener) this.target).onValue(2);
                ((Dialog) this.dialog).cancel();
                return;
            case 3:
                ((ValueListener) this.target).onValue(3);
                ((Dialog) this.dialog).cancel();
                return;
            case 4:
                ((ValueListener) this.target).onValue(4);
                ((Dialog) this.dialog).cancel();
                return;
            case 5:
                ((ValueListener) this.target).onValue(5);
                ((Dialog) this.dialog).cancel();
                return;
            case 6:
                ((ValueListener) this.target).onValue(6);
                ((Dialog) this.dialog).cancel();
                return;
            case 7:
                ((ValueListener) this.target).onValue(7);
                ((Dialog) this.dialog).cancel();
                return;
            default:
                throw null;
        }
    }
}
