package app.area.listeners

import android.view.View
import com.soldavel.lms.activity.Area.AreaSelectDeviceActivity

class SearchFocusListener(private val activity: AreaSelectDeviceActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only gaining focus changes the views; losing focus leaves their visibility unchanged.
        if (hasFocus) {
            activity.ui.selectAllCheckbox.visibility = View.GONE
            activity.ui.selectLayout.visibility = View.GONE
            activity.ui.searchIcon.visibility = View.VISIBLE
            activity.ui.searchCancel.visibility = View.VISIBLE
        }
    }
}
