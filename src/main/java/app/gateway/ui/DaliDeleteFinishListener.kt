/*
 * Click listener that finishes the DALI delete activity, closing that screen.
 */
package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity

internal class DaliDeleteFinishListener(private val activity: GatewayDeleteDaliActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
