package app.area.ui

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R

class AreaTipsCloseListener(private val fragment: AreaListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // With the count at 2, closing makes it 3 and asks about hiding tips; onCancel drops it to 2
        // so tips return, onConfirm lifts it to 5.
        fragment.prefHelper.setLaunchCount(fragment.prefHelper.getLaunchCount() + 1)
        if (fragment.prefHelper.getLaunchCount() == 3) {
            fragment.baseActivity.showMessageDialog(
                fragment.getString(R.string.neverShowTipAgain), false, object : ChannelListener() {
                    override fun onCancel() {
                        fragment.prefHelper.setLaunchCount(fragment.prefHelper.getLaunchCount() - 1)
                    }

                    override fun onConfirm() {
                        fragment.prefHelper.setLaunchCount(fragment.prefHelper.getLaunchCount() + 2)
                    }
                }
            )
        }
        // Tips hide at once, whatever the dialog answer.
        fragment.binding!!.footer.visibility = View.GONE
    }
}
