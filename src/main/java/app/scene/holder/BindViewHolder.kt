/*
 * Caches the views of a binding row: a container, an image, a master-device label and seven
 * numbered device labels, plus one helper that hides all seven labels at once.
 */
package app.scene.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R

class BindViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

      val bindLayout : LinearLayout = itemView.findViewById(R.id.bindLayout)
      val bindImage : ImageView = itemView.findViewById(R.id.bindImageIv)
      val bindMasterDeviceTv: TextView = itemView.findViewById(R.id.bindMasterDeviceTv)
      val bindDevice1Tv: TextView = itemView.findViewById(R.id.bindDevice1Tv)
      val bindDevice2Tv: TextView = itemView.findViewById(R.id.bindDevice2Tv)
      val bindDevice3Tv: TextView = itemView.findViewById(R.id.bindDevice3Tv)
      val bindDevice4Tv: TextView = itemView.findViewById(R.id.bindDevice4Tv)
      val bindDevice5Tv: TextView = itemView.findViewById(R.id.bindDevice5Tv)
      val bindDevice6Tv: TextView = itemView.findViewById(R.id.bindDevice6Tv)
      val bindDevice7Tv: TextView = itemView.findViewById(R.id.bindDevice7Tv)
    /**
     * Sets only the seven device labels to GONE and leaves the container, image and master label
     * as they were. Holders are recycled, so a label hidden here stays hidden on the next bind
     * until code sets it VISIBLE again. A row that lists three devices must therefore re-show
     * exactly labels 1 to 3 after this call.
     */
    fun hideBindDevices() {
        bindDevice1Tv.visibility = View.GONE
        bindDevice2Tv.visibility = View.GONE
        bindDevice3Tv.visibility = View.GONE
        bindDevice4Tv.visibility = View.GONE
        bindDevice5Tv.visibility = View.GONE
        bindDevice6Tv.visibility = View.GONE
        bindDevice7Tv.visibility = View.GONE
    }
}
