/*
 * Handles the toolbar plus button on the area list. When the device store's hasSelection() is true
 * it only shows the area limit toast; otherwise it opens the area editor with Type 1.
 */
package app.area.ui

import android.content.Intent
import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Area.AreaAddOrEditActivity

class AddAreaClickListener(private val fragment: AreaListFragment) : View.OnClickListener
{
    override fun onClick(v: View) {
        if (fragment.manager.deviceStore.hasSelection()) {
            fragment.showToast(fragment.getString(R.string.areaReachMaxLimit))
        } else {
            val intent = Intent(fragment.baseActivity, AreaAddOrEditActivity::class.java)
            intent.putExtra("Type", 1)
            fragment.startActivity(intent)
        }
    }
}
