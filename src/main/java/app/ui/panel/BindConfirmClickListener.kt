package app.ui.panel

import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity
import app.ui.control.ChannelListener

class BindConfirmClickListener(private val activity: BindSelectDeviceActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Nothing is written until onConfirm runs. It passes both id sets and the full device list
        // to syncMembers, then closes the activity.
        activity.showMessageDialog(
            activity.getString(R.string.sureToCreateBinding),
            true,
            object : ChannelListener() {
                override fun onConfirm() {
                    activity.settings.sceneStore
                        .syncMembers(
                            activity.device!!,
                            activity.selectedUniqueIds,
                            activity.boundUniqueIds,
                            activity.devices
                        )
                    activity.finish()
                }
            })
    }

}
