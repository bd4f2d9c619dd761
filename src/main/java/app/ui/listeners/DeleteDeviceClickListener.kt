/*
 * Deletes the edited device only when isGatewayRemoteOnline is false; otherwise it shows a
 * cannot-modify message. On confirm it builds the result dialog and stores it in deleteDialog. It
 * adds a second confirmation when isRemoteControlOuWon is true. It then shows a loading dialog
 * tied to that result dialog and calls lock on the device one second later through the activity's
 * handler.
 */
package app.ui.listeners

import android.view.View
import app.ui.control.ChannelListener
import app.ui.dialog.MessageDialog
import com.soldavel.lms.R
import com.soldavel.lms.activity.Device.DeviceEditActivity

class DeleteDeviceClickListener(private val activity: DeviceEditActivity) : View.OnClickListener {

    override fun onClick(v: View) {

        if (!activity.device.isGatewayRemoteOnline()){
            activity.showMessageDialog(activity.getString(R.string.areYouSureDeleteDevice),true,object : ChannelListener() {

                override fun onConfirm() {

                    // Assigned before both branches below, each of which reads deleteDialog with
                    // !!.
                    activity.deleteDialog = MessageDialog(activity,activity.getString(R.string.operationComplete),activity.getString(R.string.deleteSuccess), activity.getString(R.string.deleteDeviceNotResponse), true)


                    if (activity.device.isRemoteControlOuWon()){
                        activity.showMessageDialog(activity.getString(R.string.remoteControlBindInfo),true,object : ChannelListener() {

                            override fun onConfirm() {

                                activity.showLoadingDialog(activity.getString(R.string.deleting), activity.deleteDialog!!)
                                // lock runs 1000 ms after the loading dialog is shown, not at
                                // once.
                                activity.handler.postDelayed(object : Runnable {
                                    override fun run() {
                                        activity.settings.deviceControl.lock(activity.device)
                                    }
                                }, 1000)
                            }

                        })
                    }else{

                        // Same loading-then-delayed-lock path as above, without the extra
                        // confirmation.
                        activity.showLoadingDialog(activity.getString(R.string.deleting), activity.deleteDialog!!)
                        activity.handler.postDelayed(object : Runnable {
                            override fun run() {
                                activity.settings.deviceControl.lock(activity.device)
                            }
                        }, 1000)

                    }
                }

            })
        }else
            activity.showContentDialog(activity.getString(R.string.canNotModifyDeviceInRemoteMode))
    }
}
