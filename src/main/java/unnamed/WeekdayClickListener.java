/*
 * Handles clicks for the weekday dialog, with the host's expected type set by the mode. Mode 0
 * treats the host as a Dialog and dismisses it. Mode 1 treats it as a WeekDialog and flips the
 * check box belonging to whichever of the seven day rows was clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import app.ui.control.WeekDialog;
import kotlin.jvm.internal.Intrinsics;

public final class WeekdayClickListener implements View.OnClickListener {
    public final int mode;
    public final Object host;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((Dialog) this.host).dismiss();
                return;
            case 1:
                // Tapping a day's row toggles that day's check box.
                if (Intrinsics.areEqual(view, ((WeekDialog) this.host).week1Layout)) {
                    ((WeekDialog) this.host).getDialogWeek1CheckBox().setChecked(!((WeekDialog) this.host).getDialogWeek1CheckBox().isChecked());
                } else if (Intrinsics.areEqual(view, ((WeekDialog) this.host).week2Layout)) {
                    ((WeekDialog) this.host).getDialogWeek2CheckBox().setChecked(!((WeekDialog) this.host).getDialogWeek2CheckBox().isChecked());
                } else if (Intrinsics.areEqual(view, ((WeekDialog) this.host).week3Layout)) {
                    ((WeekDialog) this.host).getDialogWeek3CheckBox().setChecked(!((WeekDialog) this.host).getDialogWeek3CheckBox().isChecked());
                } else if (Intrinsics.areEqual(view, ((WeekDialog) this.host).week4Layout)) {
                    ((WeekDialog) this.host).getDialogWeek4CheckBox().setChecked(!((WeekDialog) this.host).getDialogWeek4CheckBox().isChecked());
                } else if (Intrinsics.areEqual(view, ((WeekDialog) this.host).week5Layout)) {
                    ((WeekDialog) this.host).getDialogWeek5CheckBox().setChecked(!((WeekDialog) this.host).getDialogWeek5CheckBox().isChecked());
                } else if (Intrinsics.areEqual(view, ((WeekDialog) this.host).week6Layout)) {
                    ((WeekDialog) this.host).getDialogWeek6CheckBox().setChecked(!((WeekDialog) this.host).getDialogWeek6CheckBox().isChecked());
                } else if (Intrinsics.areEqual(view, ((WeekDialog) this.host).week7Layout)) {
                    ((WeekDialog) this.host).getDialogWeek7CheckBox().setChecked(!((WeekDialog) this.host).getDialogWeek7CheckBox().isChecked());
                }
                // A view that matches none of the seven rows changes nothing.
                return;
            default:
                throw null;
        }
    }

    /**
     * Nothing is checked here; the cast for the chosen mode happens on each click.
     */
    public WeekdayClickListener(int i, Object obj) {
        this.mode = i;
        this.host = obj;
    }
}
