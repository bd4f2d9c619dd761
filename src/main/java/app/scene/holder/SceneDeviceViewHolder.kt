/*
 * Holds the views of one scene device row and offers helpers that show or hide its switch, its
 * params layout and up to three parameter texts. Each setParamsN call hides its text when given an
 * empty string; otherwise it shows the text with an optional left icon sized by getScaledDrawable.
 * The third parameter can instead show a colored card through setParams3TextWithColor.
 * RecyclerView reuses holders, and these helpers change only the views they touch, so each bind
 * has to set every view state it relies on.
 */
package app.scene.holder

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R
import com.soldavel.lms.view.FixIOSSwitch

class SceneDeviceViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    //设备布局
    val deviceLayout: LinearLayout = itemView.findViewById(R.id.deviceConstraintLayout)

    //设备名称
    val nameText: TextView = itemView.findViewById(R.id.sceneDeviceNameTv)

    //设备图标
    val imageView: ImageView = itemView.findViewById(R.id.sceneDeviceImageIv)

    //设备分割线
    val imageLine: ImageView = itemView.findViewById(R.id.sceneDeviceImageLine)

    //设备选择
    val checkboxLayout: LinearLayout = itemView.findViewById(R.id.sceneDeviceCheckboxLL)
    val checkBox: CheckBox = itemView.findViewById(R.id.sceneDeviceCheckbox)

    //设备布局
    val contentLayout: LinearLayout = itemView.findViewById(R.id.sceneDeviceLL)

    //设备开关
    val deviceSwitch: FixIOSSwitch = itemView.findViewById(R.id.sceneDeviceSwitch)

    //设备状态
    var paramsLayout: LinearLayout = itemView.findViewById(R.id.sceneDeviceParamsLayout)
    var params1Text: TextView = itemView.findViewById(R.id.sceneDeviceParams1)
    var params2Text: TextView = itemView.findViewById(R.id.sceneDeviceParams2)
    var params3Text: TextView = itemView.findViewById(R.id.sceneDeviceParams3)
    var params3Card: CardView = itemView.findViewById(R.id.sceneDeviceParams3Iv)
    var onTipText: TextView = itemView.findViewById(R.id.sceneDeviceParamsTv2)
    var offTipText: TextView = itemView.findViewById(R.id.sceneDeviceParamsTv3)

    /**
     * Also makes paramsLayout visible, which hideParamsLayout undoes; both tip texts get the same
     * visibility from isOn.
     */
    fun setStatusTip(isOn: Boolean) {
        paramsLayout.visibility = View.VISIBLE
        onTipText.visibility = if (isOn) View.VISIBLE else View.GONE
        offTipText.visibility = if (isOn) View.VISIBLE else View.GONE
    }

    fun setParams1Text(context: Context, params: String, iconId: Int) {
        // TextUtils.isEmpty is true for an empty string, so passing "" hides this text entirely.
        if (TextUtils.isEmpty(params)) {
            params1Text.visibility = View.GONE
        } else {
            params1Text.visibility = View.VISIBLE
            params1Text.text = params
            // A resource id of 0 means no icon, and the else branch clears any icon left over from
            // a previous bind of this reused row.
            if (iconId != 0) {
                params1Text.setCompoundDrawables(getScaledDrawable(context, iconId), null, null, null)
            } else {
                params1Text.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    fun setParams2Text(context: Context, params: String, iconId: Int) {
        if (TextUtils.isEmpty(params)) {
            params2Text.visibility = View.GONE
        } else {
            params2Text.visibility = View.VISIBLE
            params2Text.text = params
            if (iconId != 0) {
                params2Text.setCompoundDrawables(getScaledDrawable(context, iconId), null, null, null)
            } else {
                params2Text.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * Empty text hides both the text and params3Card; non-empty text leaves params3Card's
     * visibility as earlier calls set it.
     */
    fun setParams3Text(context: Context, params: String, iconId: Int) {
        if (TextUtils.isEmpty(params)) {
            params3Text.visibility = View.GONE
            params3Card.visibility = View.GONE
        } else {
            params3Text.visibility = View.VISIBLE
            params3Text.text = params
            if (iconId != 0) {
                params3Text.setCompoundDrawables(getScaledDrawable(context, iconId), null, null, null)
            } else {
                params3Text.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * Shows the text with a colored card instead of an icon; color is a packed ARGB int, as
     * CardView.setCardBackgroundColor expects.
     */
    fun setParams3TextWithColor(params: String, color: Int) {
        params3Text.visibility = View.VISIBLE
        params3Card.visibility = View.VISIBLE
        params3Text.text = params
        params3Text.setCompoundDrawables(null, null, null, null)
        params3Card.setCardBackgroundColor(color)
    }

    /**
     * setCompoundDrawables draws each drawable at its own bounds, and a freshly loaded drawable
     * has zero-size bounds, so fixing them at 50 by 50 pixels is what makes the icon appear.
     */
    fun getScaledDrawable(context: Context, resId: Int): Drawable {
        val drawable = context.resources.getDrawable(resId, null)
        drawable.setBounds(0, 0, 50, 50)
        return drawable
    }

    /**
     * Hides the whole params row, undoing the visibility set by setStatusTip.
     */
    fun hideParamsLayout(){
        paramsLayout.visibility = View.GONE
    }

    fun showSwitch(){
        deviceSwitch.visibility = View.VISIBLE
    }

    fun hideSwitch(){
        deviceSwitch.visibility = View.GONE
    }
}
