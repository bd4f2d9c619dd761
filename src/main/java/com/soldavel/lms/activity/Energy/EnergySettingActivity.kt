/*
 * Shows and edits settings for a currency type, a scale value and a money unit. createLayout
 * builds the view binding by hand: it looks up each required child by ID and throws with the
 * resource name of the first one that is missing. onCreate wires the toolbar back and save actions
 * to EnergySettingClickListener and fills the currency lists from string arrays. It then shows the
 * stored values read through PrefHelper and passes container taps to MoneyTypeClickListener.
 */
package com.soldavel.lms.activity.Energy

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import app.energy.listeners.MoneyTypeClickListener
import lms.app.ui.databinding.ActivityEnergySettingBinding
import app.ui.binding.ToolbarCardBinding
import app.common.PrefHelper
import unnamed.EnergySettingClickListener

class EnergySettingActivity : BaseActivity() {
    /**
     * Assigned only in createLayout, which must run before onCreate reads ui right after
     * super.onCreate.
     */
    lateinit var ui: ActivityEnergySettingBinding
    override fun createLayout(): ViewBinding {
        val rootView: View = layoutInflater.inflate(R.layout.activity_energy_setting, null, false)
        // Look up each required child view; the first missing one is reported by its resource name
        var missingId = 2131296985
        val frameLayout = rootView.findViewById<FrameLayout>(2131296985)
        if (frameLayout != null) {
            missingId = 2131296987
            val firstText = rootView.findViewById<TextView>(2131296987)
            if (firstText != null) {
                missingId = 2131296988
                val editText = rootView.findViewById<EditText>(2131296988)
                if (editText != null) {
                    missingId = 2131296989
                    val firstRow = rootView.findViewById<LinearLayout>(2131296989)
                    if (firstRow != null) {
                        missingId = 2131296990
                        val secondRow = rootView.findViewById<LinearLayout>(2131296990)
                        if (secondRow != null) {
                            missingId = 2131296991
                            val secondText = rootView.findViewById<TextView>(2131296991)
                            if (secondText != null) {
                                missingId = 2131296992
                                val thirdText = rootView.findViewById<TextView>(2131296992)
                                if (thirdText != null) {
                                    missingId = 2131297305
                                    val relativeLayout = rootView.findViewById<RelativeLayout>(2131297305)
                                    if (relativeLayout != null) {
                                        missingId = 2131297365
                                        val toolbarView = rootView.findViewById<View>(2131297365)
                                        if (toolbarView != null) {
                                            // The toolbar child is bound as its own nested
                                            // ToolbarCardBinding. The root is cast to
                                            // LinearLayout, so a root of another type fails with a
                                            // ClassCastException instead of the missing-view
                                            // error.
                                            val toolbar = ToolbarCardBinding.bind(toolbarView)
                                            val binding = ActivityEnergySettingBinding(
                                                rootView as LinearLayout, frameLayout, firstText, editText,
                                                firstRow, secondRow, secondText, thirdText, relativeLayout, toolbar
                                            )
                                            ui = binding
                                            return binding
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the failed ID into
        // its resource name for the exception message.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Both lists stay empty until onCreate fills them from the string arrays, keeping the array
     * order.
     */
    var moneyTypes = ArrayList<String>()
    var moneyTypeUnits = ArrayList<String>()
    /**
     * Holds the currency name currently shown, taken from preferences in onCreate.
     */
    var moneyType: String = ""
    lateinit var prefHelper: PrefHelper
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.text_back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.text_checking_setting))
        // The same listener class handles both toolbar actions, told apart by its first argument:
        // 0 is given for back and 1 for save.
        ui.toolbar.toolbar.setLeftBackClickListener(EnergySettingClickListener(0, this))
        ui.toolbar.toolbar.setRightSaveText(getString(R.string.text_save))
        ui.toolbar.toolbar.setRightSaveClickListener(EnergySettingClickListener(1, this))
        prefHelper = PrefHelper.getInstance(this)
        moneyTypes.addAll(resources.getStringArray(R.array.moneyType))
        moneyTypeUnits.addAll(resources.getStringArray(R.array.moneyTypeUnit))
        // Read from the default preferences under key "6"; when the key is absent, the
        // R.string.moneyChina text is used instead.
        moneyType = prefHelper.defaultPrefs.getString(
            "6",
            getString(R.string.moneyChina)
        )!!
        ui.moneyTypeTv.setText(moneyType)
        // The scale is shown through toString, so the field displays whatever numeric form
        // getScale returns.
        ui.inputView.setText(prefHelper.getScale().toString())
        ui.moneyUnitTv.setText(prefHelper.getLanguage(getString(R.string.text_money_unit)))
        ui.containerView.setOnClickListener(MoneyTypeClickListener(this))
    }
}
