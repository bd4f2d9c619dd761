package app.ui.listeners

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Device.DaliSettingParamsActivity

class DaliConfirmClickListener(val activity: DaliSettingParamsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.showMessageDialog(activity.getString(R.string.clear_dali_message,activity.device.getDisplayName(activity)),false,object:ChannelListener(){
            override fun onConfirm() {
                // Runs only from the dialog's onConfirm callback, so nothing is sent unless the
                // dialog reports closing.
                activity.settings.zoneControl.sendDaliParam(activity.device,4,0)
            }

        })
    }
}
