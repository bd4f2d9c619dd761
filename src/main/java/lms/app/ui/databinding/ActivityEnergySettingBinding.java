/*
 * Gives the energy setting screen typed fields for the currency row, the price input with its row
 * and unit, and the toolbar. No inflation or lookup happens here: the constructor only stores the
 * views it is given. The caller must therefore find each view and bind the toolbar before passing
 * them in. getRoot returns the LinearLayout passed as _root.
 */
package lms.app.ui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ToolbarCardBinding;

/**
 * Binding for the activity_energy_setting layout, built by EnergySettingActivity.createLayout from
 * the views it looks up: the currency row (containerView, moneyTypeTv), the price field (inputView)
 * with its unit (moneyUnitTv), and the toolbar.
 */
public final class ActivityEnergySettingBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout containerView;

    @NonNull
    public final TextView moneyChooseTv;

    @NonNull
    public final EditText inputView;

    @NonNull
    public final LinearLayout moneyInputLL;

    @NonNull
    public final LinearLayout moneyLL;

    @NonNull
    public final TextView moneyTypeTv;

    @NonNull
    public final TextView moneyUnitTv;

    @NonNull
    public final RelativeLayout setMoneyRL;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * Arguments are taken by position: root, choose frame, choose text, price input, input row,
     * money row, type text, unit text, set-money row, toolbar. Swapping two of the same type
     * compiles but binds the wrong view.
     */
    public ActivityEnergySettingBinding(@NonNull LinearLayout _root,
                                        @NonNull FrameLayout moneyChooseFL,
                                        @NonNull TextView moneyChooseTv,
                                        @NonNull EditText moneyET,
                                        @NonNull LinearLayout moneyInputLL,
                                        @NonNull LinearLayout moneyLL,
                                        @NonNull TextView moneyTypeTv,
                                        @NonNull TextView moneyUnitTv,
                                        @NonNull RelativeLayout setMoneyRL,
                                        @NonNull ToolbarCardBinding toolbar)
    {
        this.rootView = _root;
        // Two parameters are stored under other names. moneyChooseFL becomes containerView, and
        // moneyET becomes inputView below, so searching for uses must cover both names.
        this.containerView = moneyChooseFL;
        this.moneyChooseTv = moneyChooseTv;
        this.inputView = moneyET;
        this.moneyInputLL = moneyInputLL;
        this.moneyLL = moneyLL;
        this.moneyTypeTv = moneyTypeTv;
        this.moneyUnitTv = moneyUnitTv;
        this.setMoneyRL = setMoneyRL;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }
}
