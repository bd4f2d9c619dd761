package ui.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import app.gateway.handler.GatewayManager
import app.ui.control.LightCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base for fragments that show the option sheet. The host must be a BaseActivity, or the cast in K
 * throws.
 */
abstract class OptionDialogFragment : Fragment() {

    lateinit var activity: BaseActivity
    val manager by lazy { GatewayManager.getInstance() }

    /**
     * Registers with the default EventBus here, and O unregisters, so each registration has a
     * matching unregister.
     */
    override fun K(savedInstanceState: Bundle?) {
        super.K(savedInstanceState)
        EventBus.getDefault().register(this)
        // activity is lateinit, so the helpers below throw if called before K runs.
        activity = f() as BaseActivity
    }

    override fun O() {
        super.O()
        EventBus.getDefault().unregister(this)
    }

    fun getBaseActivity(): BaseActivity {
        return activity
    }

    /**
     * The three option buttons pass indices 0, 1 and 2 to OptionClickListener; the cancel button
     * only closes the sheet.
     */
    fun showOptionDialog(title: String, callback: LightCallback) {
        val view = activity.inflateLayout(R.layout.dialog_option_layout)
        val dialog = activity.createBottomDialog(view)
        val dialogTitleTv = view.findViewById<TextView>(R.id.title_tv)
        val defaultBtn = view.findViewById<TextView>(R.id.defaultBtn)
        val onBtn = view.findViewById<TextView>(R.id.onBtn)
        val offBtn = view.findViewById<TextView>(R.id.offBtn)
        val cancelBtn = view.findViewById<TextView>(R.id.cancelBtn)
        dialogTitleTv.text = title
        defaultBtn.setOnClickListener(OptionClickListener(0, callback, dialog))
        onBtn.setOnClickListener(OptionClickListener(1, callback, dialog))
        offBtn.setOnClickListener(OptionClickListener(2, callback, dialog))
        cancelBtn.setOnClickListener(DismissClickListener(dialog))
    }

    fun showToast(content: String) {
        activity.showContentDialog(content)
    }

    fun showMessage(msgId: Int) {
        activity.showToast(activity, msgId)
    }

    fun showError(content: String) {
        activity.showShortToast(activity, content)
    }

    @Subscribe
    fun onPrivateAction(action: String) {
    }
}
