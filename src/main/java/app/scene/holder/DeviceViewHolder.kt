/*
 * Holds the views of a device row and fills in its parameter lines. Each showParams helper takes a
 * string and an optional drawable resource. An empty string hides the line with GONE. Otherwise
 * the line is made visible and given the text, and a nonzero resId adds a left icon that
 * getSizedDrawable builds at a fixed 50 by 50 pixel size. Because holders are recycled, every
 * branch sets visibility and the icon explicitly, so a row never keeps the text, icon or hidden
 * state of the item bound before it.
 */
package app.scene.holder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.view.FixIOSSwitch
import com.soldavel.lms.R

class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var deviceImage: ImageView
    var deviceName: TextView
    var deviceLayout: LinearLayout
    var deviceParams1: TextView
    var deviceParams2: TextView
    var deviceParams3: TextView
    var deviceParams3Image: CardView
    var deviceSwitch: FixIOSSwitch
    var extraInfoLayout: LinearLayout
    var deviceParamsLayout: LinearLayout
    var deviceParamsTv2: TextView
    var deviceParamsTv3: TextView

    init {
        deviceImage = itemView.findViewById(R.id.deviceImageIv)
        deviceName = itemView.findViewById(R.id.deviceNameTv)

        deviceLayout = itemView.findViewById(R.id.deviceLayout)


        val linearLayout = itemView.findViewById<LinearLayout>(R.id.deviceParamsLayout)


        extraInfoLayout = itemView.findViewById<LinearLayout>(R.id.extraInfoLayout)
        // The deviceParamsLayout field is bound to the view with id deviceParamLL, not to
        // R.id.deviceParamsLayout.
        deviceParamsLayout = itemView.findViewById<LinearLayout>(R.id.deviceParamLL)

        deviceParams1 = itemView.findViewById(R.id.deviceParams1)
        deviceParams2 = itemView.findViewById(R.id.deviceParams2)
        deviceParams3 = itemView.findViewById(R.id.deviceParams3)
        deviceParams3Image = itemView.findViewById(R.id.deviceParams3Iv)
        deviceSwitch = itemView.findViewById(R.id.deviceSwitch)
        deviceParamsTv2 = itemView.findViewById(R.id.deviceParamsTv2)
        deviceParamsTv3 = itemView.findViewById(R.id.deviceParamsTv3)
    }

    /**
     * Follows the same rules as showParams1 but never changes the text color, so deviceParams3
     * keeps whatever color its layout gives it.
     */
    fun showParams3(context: Context, params: String, resId: Int) {
        if (TextUtils.isEmpty(params)) {
            deviceParams3.visibility = View.GONE
        } else {
            deviceParams3.visibility = View.VISIBLE
            deviceParams3.text = params
            // A resId of 0 means no icon, since 0 is never a valid Android resource id.
            if (resId != 0) {
                val drawable = getSizedDrawable(context, resId)
                deviceParams3.setCompoundDrawables(drawable, null, null, null)
            } else {
                // Clearing the drawables matters on a reused holder: without it, an icon from the
                // previous item would stay beside the new text.
                deviceParams3.setCompoundDrawables(null, null, null, null)

            }

        }
    }

    /**
     * Loads the drawable with no theme and gives it bounds from 0,0 to 50,50, so it draws as a 50
     * pixel square whatever its intrinsic size. setCompoundDrawables does not size drawables
     * itself, so without these bounds the icon would not show at this size. The size is in raw
     * pixels, so the icon looks smaller on denser screens.
     */
    fun getSizedDrawable(context: Context, resId: Int): Drawable? {
        val drawable = context.resources.getDrawable(resId, null)
        val bound = 0 + 50
        drawable?.setBounds(0, 0, 50, bound)
        return drawable;
    }

    /**
     * Text-only variant for deviceParamsTv3: it sets no icon but uses the same gray #666666 as
     * showParams1.
     */
    fun showParamsTv3(params: String) {
        if (TextUtils.isEmpty(params)) {
            deviceParamsTv3.visibility = View.GONE
        } else {
            deviceParamsTv3.visibility = View.VISIBLE
            deviceParamsTv3.text = params
            deviceParamsTv3.setTextColor(Color.parseColor("#666666"))
        }
    }

    /**
     * For example, showParams1(context, "25%", 0) shows "25%" in gray with no icon. A call with ""
     * hides the line whatever resId is passed, because the resId check sits inside the non-empty
     * branch.
     */
    fun showParams1(context: Context, params: String, resId: Int) {
        if (TextUtils.isEmpty(params)) {
            deviceParams1.visibility = View.GONE
        } else {
            deviceParams1.visibility = View.VISIBLE
            deviceParams1.text = params
            deviceParams1.setTextColor(Color.parseColor("#666666"))

            if (resId != 0) {
                val drawable = getSizedDrawable(context, resId)
                deviceParams1.setCompoundDrawables(drawable, null, null, null)
            } else {
                deviceParams1.setCompoundDrawables(null, null, null, null)
            }

        }
    }

    /**
     * Works like showParams1 but leaves the text color unchanged.
     */
    fun showParams2(context: Context, params: String, resId: Int) {
        if (TextUtils.isEmpty(params)) {
            deviceParams2.visibility = View.GONE
        } else {
            deviceParams2.visibility = View.VISIBLE
            deviceParams2.text = params
            if (resId != 0) {
                val drawable = getSizedDrawable(context, resId)
                deviceParams2.setCompoundDrawables(drawable, null, null, null)
            } else {
                deviceParams2.setCompoundDrawables(null, null, null, null)
            }

        }
    }
}
