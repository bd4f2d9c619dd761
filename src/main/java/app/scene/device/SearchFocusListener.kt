package app.scene.device

import android.view.View
import com.soldavel.lms.activity.Scene.SceneSelectDeviceActivityNew

class SearchFocusListener(private val activity: SceneSelectDeviceActivityNew) : View.OnFocusChangeListener {


    /**
     * Only gaining focus changes the layout; losing focus leaves all three views as they are.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            activity.ui.selectLayout.visibility = View.GONE
            activity.ui.searchIcon.visibility = View.VISIBLE
            activity.ui.searchCancel.visibility = View.VISIBLE
        }
    }
}
