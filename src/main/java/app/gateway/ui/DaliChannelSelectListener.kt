/*
 * Opens a two-choice dialog for picking the DALI channel. The choice sets pollCounter to 1 or 2
 * and shows the chosen label in daliChannelTv.
 */
package app.gateway.ui

import android.view.View
import app.ui.control.ModeListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity

internal class DaliChannelSelectListener(private val activity: GatewayDeleteDaliActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.showModeDialog(
            activity.getString(R.string.selectDaliChannel), activity.getString(R.string.channel1), activity.getString(R.string.channel2),
            object : ModeListener() {
                override fun onModeOne(modeOne: String) {
                    // DaliAddressSwitchListener passes pollCounter to applyRange and
                    // DaliSendAddressListener passes it to isInRange, so this picks their channel.
                    activity.pollCounter = 1
                    activity.ui.daliChannelTv.setText(modeOne)
                }

                override fun onModeTwo(modeTwo: String) {
                    activity.pollCounter = 2
                    activity.ui.daliChannelTv.setText(modeTwo)
                }
            })
    }
}
