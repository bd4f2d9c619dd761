/*
 * Opens a bottom dialog for choosing a group's type icon and reports the choice to
 * GroupAddOrEditActivity. Ten icon areas each get a DeviceTypeDialogClickListener carrying a fixed
 * number, one shared ProgressCallback, and the dialog. The callback passes any value it receives
 * straight to the activity's updateGroupTypeUi. The cancel text only closes the dialog.
 */
package app.group.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui.control.ProgressCallback
import com.soldavel.lms.R
import com.soldavel.lms.activity.Group.GroupAddOrEditActivity
import app.util.DeviceFormatters
import ui.dialog.CloseClickListener
import unnamed.DeviceTypeDialogClickListener

class GroupIconPickClickListener(private val activity: GroupAddOrEditActivity) : View.OnClickListener {
    override fun onClick(v: View?){
        val listener = object : ProgressCallback() {
            // Expression body: the reported value goes unchanged to updateGroupTypeUi, so the
            // activity decides what each number means.
            override fun onProgress(value: Int) = activity.updateGroupTypeUi(value)
        }
        val view = activity.inflateLayout(R.layout.dialog_select_group_type)
        val dialog = activity.createBottomDialog(view)
        val iconTreeLayout = view.findViewById<FrameLayout>(R.id.iconTreeLayout)
        val iconCurtainLayout = view.findViewById<FrameLayout>(R.id.iconCurtainLayout)
        val iconSensorLayout = view.findViewById<FrameLayout>(R.id.iconSensorLayout)
        val iconTvLayout = view.findViewById<FrameLayout>(R.id.iconTvLayout)
        val iconLayoutLayout = view.findViewById<FrameLayout>(R.id.iconLayoutLayout)
        val iconBedroomLayout = view.findViewById<FrameLayout>(R.id.iconBedroomLayout)
        val iconHomeLayout = view.findViewById<FrameLayout>(R.id.iconHomeLayout)
        val iconOutdoorLayout = view.findViewById<FrameLayout>(R.id.iconOutdoorLayout)
        val iconOtherLayout = view.findViewById<FrameLayout>(R.id.iconOtherLayout)
        val defaultLayout = view.findViewById<FrameLayout>(R.id.defaultLayout)
        val iconIv = view.findViewById<ImageView>(R.id.iconIv)
        // The preview image starts as the icon from DeviceFormatters.rgbGroupOffIcon(), before any
        // choice is made.
        iconIv.setImageResource(DeviceFormatters.rgbGroupOffIcon())
        val cancelTv = view.findViewById<TextView>(R.id.groupTypeCancelTv)
        // Numbers 1 to 9 go in order to tree, curtain, sensor, TV, layout, bedroom, home, outdoor
        // and other, so tapping iconBedroomLayout passes 6. Changing a number here changes what
        // updateGroupTypeUi receives for that icon.
        iconTreeLayout.setOnClickListener(DeviceTypeDialogClickListener(1, listener, dialog))
        iconCurtainLayout.setOnClickListener(DeviceTypeDialogClickListener(2, listener, dialog))
        iconSensorLayout.setOnClickListener(DeviceTypeDialogClickListener(3, listener, dialog))
        iconTvLayout.setOnClickListener(DeviceTypeDialogClickListener(4, listener, dialog))
        iconLayoutLayout.setOnClickListener(DeviceTypeDialogClickListener(5, listener, dialog))
        iconBedroomLayout.setOnClickListener(DeviceTypeDialogClickListener(6, listener, dialog))
        iconHomeLayout.setOnClickListener(DeviceTypeDialogClickListener(7, listener, dialog))
        iconOutdoorLayout.setOnClickListener(DeviceTypeDialogClickListener(8, listener, dialog))
        iconOtherLayout.setOnClickListener(DeviceTypeDialogClickListener(9, listener, dialog))
        // The default area uses 0. A new icon needs an unused number and a layout id in
        // dialog_select_group_type.
        defaultLayout.setOnClickListener(DeviceTypeDialogClickListener(0, listener, dialog))
        // Cancel uses groupTypeCancelTv, not cancelTv, and CloseClickListener gets only the
        // dialog, so cancelling never reaches the callback.
        cancelTv.setOnClickListener(CloseClickListener(dialog))
    }

}
