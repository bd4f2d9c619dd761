/*
 * When clicked, opens a single-light dialog titled Test, and each move of its brightness slider is
 * written to the device store as the gateway's group mode.
 */
package app.gateway.ui

import android.widget.SeekBar
import app.ui.control.SingleLightPanel
import com.soldavel.lms.activity.Gateway.GatewayEditActivity

class GatewayEditTestListener(
    private val activity: GatewayEditActivity,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val context = activity
        context.showSingleLightDialog(
            false,
            "Test",
            object : SingleLightPanel() {
                override fun onBrightnessProgress(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    // fromUser is not checked, so changes not made by the user are written too.
                    context.settings.deviceStore.setGroupMode(context.getGateway(), progress)
                }
            }
        )
    }
}
