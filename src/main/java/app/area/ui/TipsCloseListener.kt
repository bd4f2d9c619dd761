package app.area.ui

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R

class TipsCloseListener(private val host: ScheduleListFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Counts closes. The dialog appears only at exactly 3. onCancel sets the count back to 2, so
        // the next close asks again. onConfirm raises it to 5, and since the counter only grows from
        // there, the == 3 test cannot match again.
        host.prefHelper.retryCount = host.prefHelper.retryCount + 1
        if (host.prefHelper.retryCount == 3) {
            val msg = host.getString(R.string.neverShowTipAgain)
            host.baseActivity.showMessageDialog(msg, false, object : ChannelListener() {
                override fun onCancel() {
                    host.prefHelper.retryCount = host.prefHelper.retryCount - 1
                }

                override fun onConfirm() {
                    host.prefHelper.retryCount = host.prefHelper.retryCount + 2
                }
            })
        }
        // The tip is hidden right away, whatever the dialog's outcome.
        host.binding!!.footer.visibility = View.GONE
    }
}
