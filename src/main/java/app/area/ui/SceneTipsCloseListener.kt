package app.area.ui

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R

class SceneTipsCloseListener(private val fragment: SceneListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The scene tips count closes in the font level preference, with the same numbers as the
        // area tips: 3 prompts, onCancel returns to 2, onConfirm lifts to 5.
        fragment.prefHelper.setFontLevel(fragment.prefHelper.getFontLevel() + 1)
        if (fragment.prefHelper.getFontLevel() == 3) {
            fragment.baseActivity.showMessageDialog(
                fragment.getString(R.string.neverShowTipAgain), false, object : ChannelListener() {
                    override fun onCancel() {
                        fragment.prefHelper.setFontLevel(
                            fragment.prefHelper.getFontLevel() - 1
                        )
                    }

                    override fun onConfirm() {
                        fragment.prefHelper.setFontLevel(
                            fragment.prefHelper.getFontLevel() + 2
                        )
                    }
                }
            )
        }
        // Tips hide at once, whatever the dialog answer.
        fragment.binding!!.footer.visibility = View.GONE
    }
}
