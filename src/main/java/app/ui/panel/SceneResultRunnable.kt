/*
 * Shows the outcome of a scene load on the UI thread. Both valid indices reset the activity's
 * scene to originalScene and dismiss the dialog. Index 0 then shows the isNoDeviceInScene string
 * and index 1 the gatewayNotExist string as a long toast, and any other index throws.
 */
package app.ui.panel

import com.soldavel.lms.R

class SceneResultRunnable(private val index: Int, private val listener: SceneLoadClickListener) : Runnable {

    override fun run() {
        when (index) {
            0 -> {
                listener.activity.scene = listener.activity.originalScene
                listener.activity.dismissDialog()
                val msg = listener.activity.getString(R.string.isNoDeviceInScene)
                listener.activity.showLongToast(listener.activity, msg)
            }
            1 -> {
                listener.activity.scene = listener.activity.originalScene
                listener.activity.dismissDialog()
                val msg = listener.activity.getString(R.string.gatewayNotExist)
                listener.activity.showLongToast(listener.activity, msg)
            }
            else -> throw NullPointerException()
        }
    }

}
