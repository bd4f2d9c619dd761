/*
 * Long-pressing an area opens a bottom menu titled with the area name. Its delete, light setting
 * and edit rows all report by index to one AreaMenu callback through DialogButtonClickListener2.
 * AreaMenu runs the chosen action: a single-light panel whose changes go straight to the group
 * store, a delete confirmation that is refused while the area's gateway is remote online, or the
 * area editor. Applying the panel sends the output, stores a loading dialog in the fragment and
 * starts the fragment's SettingPollTask, which closes that dialog once the manager queue is empty.
 */
package app.area.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.device.model.AreaInfo
import app.list.adapter.AreaAdapter
import app.ui.control.ChannelListener
import app.ui.control.SimpleCallback
import app.ui.control.SingleLightPanel
import app.ui.control.TipDialog
import com.soldavel.lms.R
import com.soldavel.lms.activity.Area.AreaAddOrEditActivity
import ui.dialog.ExitClickListener
import unnamed.DialogButtonClickListener2

class AreaLongClickListener(private val fragment: AreaListFragment) : AreaAdapter.AreaLongClickListener {
    override fun onAreaLongClick(area: AreaInfo) {
        val title = area.areaName
        // The delete row is shown only when the group store counts at least one device in the
        // area; with zero devices it is hidden.
        val write = fragment.manager.groupStore.countDevices(area) > 0
        val callback = AreaMenu(area)
        val layout = fragment.baseActivity.inflateLayout(R.layout.dialog_area_menu)
        val dialog = fragment.baseActivity.createBottomDialog(layout)
        val dialogTitleTv = layout.findViewById<TextView>(R.id.title)
        val dialogAreaControlTv = layout.findViewById<TextView>(R.id.delete)
        val settingLightView = layout.findViewById<TextView>(R.id.setting_light)
        val editView = layout.findViewById<TextView>(R.id.edit)
        val cancelView = layout.findViewById<TextView>(R.id.cancel)
        dialogTitleTv.text = title
        if (write) {
            dialogAreaControlTv.visibility = View.VISIBLE
        } else {
            dialogAreaControlTv.visibility = View.GONE
        }
        // All three rows share one callback and differ only by the index 0, 1 or 2; the cancel row
        // uses ExitClickListener instead.
        dialogAreaControlTv.setOnClickListener(DialogButtonClickListener2(0, callback, dialog))
        settingLightView.setOnClickListener(DialogButtonClickListener2(1, callback, dialog))
        editView.setOnClickListener(DialogButtonClickListener2(2, callback, dialog))
        cancelView.setOnClickListener(ExitClickListener(dialog))
    }




    private inner class AreaMenu(private val area: AreaInfo) : SimpleCallback() {
        override fun onStart() {
            fragment.baseActivity.showSingleLightDialog(true, fragment.getString(R.string.areaControl), AreaControlCallback())
        }

        override fun onFinish() {
            if (area.isGatewayRemoteOnline) {
                fragment.showToast(fragment.getString(R.string.canNotModifyDeviceInRemoteMode))
            } else {
                fragment.baseActivity.showMessageDialog(
                    fragment.getString(R.string.areYouSureToDeleteArea), true, AreaDeleteCallback()
                )
            }
        }

        override fun onStop() {
            val intent = Intent(
                fragment.baseActivity, AreaAddOrEditActivity::class.java
            )
            // Sends Type 0 together with the area, while AddAreaClickListener sends Type 1 and no
            // area.
            intent.putExtra("Type", AreaListFragment.DEFAULT_TYPE)
            intent.putExtra("Area", area)
            fragment.startActivity(intent)
        }

        internal inner class AreaControlCallback : SingleLightPanel() {
            /**
             * Both values are read once when the panel callback is built, so later store changes
             * do not alter what the panel reports.
             */
            private val level: Int = fragment.manager.groupStore.countGroupMembers(area)
            private val enabled: Boolean = fragment.manager.groupStore.isOnline(area)

            override fun getBrightnessLevel(): Int {
                return level
            }

            override fun isPowerOn(): Boolean {
                return enabled
            }

            /**
             * The level change callback and the stop callback both send the same setBrightness
             * call with the given percent.
             */
            override fun onBrightnessLevelChanged(percent: Int)
            {
                fragment.manager.groupStore.setBrightness(area, percent)
            }

            override fun onBrightnessStop(percent: Int)
            {
                fragment.manager.groupStore.setBrightness(area, percent)
            }

            override fun onReset() {
                // Reads the seek bar and the power switch as they stand when reset fires, and
                // sends both in a single setOutput call.
                val percent = singleLightSeekBar.progress
                val isChecked = powerSwitch!!.checked
                fragment.manager.groupStore.setOutput(area, percent, isChecked)
                // Stored in the fragment so that SettingPollTask can dismiss it; that task first
                // checks after 1000 ms and then every 500 ms.
                fragment.loadingDialog =
                    fragment.baseActivity.showLoadingDialog(fragment.getString(R.string.settingInProgress), EmptyCallback())
                fragment.baseActivity.postDelayed(fragment.SettingPollTask(), 1000)
            }

            override fun onPowerChanged(isPowerOn: Boolean) {
                fragment.manager.groupStore.setAllowed(area, isPowerOn)
            }

            internal inner class EmptyCallback : TipDialog()
        }

        internal inner class AreaDeleteCallback : ChannelListener() {
            override fun onConfirm() {
                fragment.manager.groupStore.isEnabled(area)
            }
        }
    }
}
