/*
 * Lets the user pick a currency from a picker on the settings screen. The chosen name and its unit
 * are then shown and both are saved to default preferences.
 */
package app.energy.listeners

import android.view.View
import app.ui.control.TextListener
import com.soldavel.lms.activity.Energy.EnergySettingActivity

//选择币种
class MoneyTypeClickListener(private val activity: EnergySettingActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // The picker starts on the current currency, or on the first entry when the saved one is
        // not in the list.
        val index = if (activity.moneyTypes.indexOf(activity.moneyType) == -1) {
            0
        } else {
            activity.moneyTypes.indexOf(activity.moneyType)
        }
        activity.showPercentPicker(index, activity.moneyTypes, object : TextListener() {
            override fun onText(percent: String) {
                activity.moneyType = percent
                activity.ui.moneyTypeTv.text = percent
                val pos = activity.moneyTypes.indexOf(percent)
                // moneyTypeUnits is read at the same index as moneyTypes, so the two lists must
                // stay aligned.
                val moneyUnit = activity.moneyTypeUnits[pos]
                activity.ui.moneyUnitTv.text = moneyUnit
                // The name is stored under key "6" and the unit under key "7", using two separate
                // asynchronous edits.
                activity.prefHelper.defaultPrefs.edit()
                    .putString("6", activity.moneyType)
                    .apply()
                activity.prefHelper.defaultPrefs.edit().putString("7", moneyUnit)
                    .apply()
            }
        })
    }
}
