package app.scene.device

import android.view.View
import com.soldavel.lms.activity.Scene.SceneSelectDeviceActivityNew

class SearchFocusListener(private val activity: SceneSelectDeviceActivityNew) : View.OnFocusChangeListener {


    /**
     * Only gaining focus changes the layout; losing focus leaves both views as they are.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            activity.ui.containerOne.visibility = View.GONE
            activity.ui.iconView.visibility = View.VISIBLE
        }
    }
}
