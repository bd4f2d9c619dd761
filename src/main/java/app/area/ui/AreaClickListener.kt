/*
 * Opens the device list for a tapped area, handing the AreaInfo to AreaDeviceListActivity under
 * the "Area" extra.
 */
package app.area.ui

import android.content.Intent
import app.device.model.AreaInfo
import app.list.adapter.AreaAdapter
import com.soldavel.lms.activity.Area.AreaDeviceListActivity

class AreaClickListener(private val fragment: AreaListFragment) : AreaAdapter.AreaClickListener {
    override fun onAreaClick(area: AreaInfo) {
        val intent = Intent(
            fragment.baseActivity, AreaDeviceListActivity::class.java
        )
        // This putExtra call only compiles if AreaInfo is Parcelable or Serializable.
        intent.putExtra("Area", area)
        fragment.startActivity(intent)
    }

}
