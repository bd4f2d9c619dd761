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
 * Base for fragments that show the option sheet. The host must be a BaseActivity, or the cast in
 * onCreate throws.
 */
abstract class OptionDialogFragment : Fragment() {

    lateinit var baseActivity: BaseActivity
    val manager by lazy { GatewayManager.getInstance() }

    /**
     * Registers with the default EventBus here, and onDestroy unregisters, so each registration
     * has a matching unregister.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // baseActivity is lateinit, so the helpers below throw if called before onCreate runs.
        baseActivity = activity as BaseActivity
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The three option buttons pass indices 0, 1 and 2 to OptionClickListener; the cancel button
     * only closes the sheet.
     */
    fun showOptionDialog(title: String, callback: LightCallback) {
        val view = baseActivity.inflateLayout(R.layout.dialog_option_layout)
        val dialog = baseActivity.createBottomDialog(view)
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
        baseActivity.showContentDialog(content)
    }

    fun showMessage(msgId: Int) {
        baseActivity.showToast(baseActivity, msgId)
    }

    fun showError(content: String) {
        baseActivity.showShortToast(baseActivity, content)
    }

    @Subscribe
    fun onPrivateAction(action: String) {
    }
}
