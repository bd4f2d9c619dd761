/*
 * Maps three dialog buttons onto the SimpleCallback in $owner: id 0 calls onStart, 1 calls onStop
 * and 2 calls onFinish, and each then cancels the Dialog in $dialog. Any other id throws a
 * NullPointerException.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import app.ui.control.SimpleCallback;

public final class DialogButtonClickListener2 implements View.OnClickListener {
    // Selects which dialog button this listener serves.
    public final int $id;
    public final Object $owner;
    public final Object $dialog;

    public DialogButtonClickListener2(int i, Object obj, Object obj2) {
        this.$id = i;
        this.$owner = obj;
        this.$dialog = obj2;
    }

    @Override
    public final void onClick(View view) {
        // In every branch the callback runs before the dialog is cancelled.
        int i = this.$id;
        if (i == 0) {
            ((SimpleCallback) this.$owner).onStart();
            ((Dialog) this.$dialog).cancel();
        } else if (i != 1) {
            if (i != 2) {
                throw null;
            }
            ((SimpleCallback) this.$owner).onFinish();
            ((Dialog) this.$dialog).cancel();
        } else {
            ((SimpleCallback) this.$owner).onStop();
            ((Dialog) this.$dialog).cancel();
        }
    }
}
