package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity

/**
 * Clears the select-gateway search text, which shows the whole list again.
 */
class SearchClearListener(private val activity: SelectGatewayActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.ui.searchInput.setText("")
    }
}
