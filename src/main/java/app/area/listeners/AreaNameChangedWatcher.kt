package app.area.listeners

import android.text.Editable
import android.text.TextWatcher
import com.soldavel.lms.activity.Area.AreaAddOrEditActivity

/**
 * The area name field of AreaAddOrEditActivity: any edit marks the name as edited, so the save
 * compares it with the original name.
 */
class AreaNameChangedWatcher(private val activity: AreaAddOrEditActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (!activity.hasInitialName) activity.hasInitialName = true
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
