/*
 * Handles the back and save buttons of EnergySettingActivity. Code 0 closes the screen without
 * saving. Code 1 parses the input as a float, stores it in the default preferences under the key
 * "5", and closes the screen. Any other code throws a NullPointerException.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.soldavel.lms.activity.Energy.EnergySettingActivity;
import kotlin.jvm.internal.Intrinsics;

public final class EnergySettingClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public EnergySettingClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            }
            EditText editText = ((EnergySettingActivity) this.activity).getUi().inputView;
            Intrinsics.checkNotNullExpressionValue(editText, "ui.moneyET");
            // Empty input is stored as 0.0. Text that Float.parseFloat cannot read throws
            // NumberFormatException, and nothing is saved.
            float parseFloat = TextUtils.isEmpty(editText.getText()) ? 0.0f : Float.parseFloat(((EnergySettingActivity) this.activity).getUi().inputView.getText().toString());
            ((EnergySettingActivity) this.activity).getPrefHelper().defaultPrefs.edit().putFloat("5", parseFloat).apply();
            ((EnergySettingActivity) this.activity).finish();
            return;
        }
        ((EnergySettingActivity) this.activity).finish();
    }
}
