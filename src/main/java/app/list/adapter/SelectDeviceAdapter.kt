/*
 * Shows devices with checkboxes for picking several. The state is each device's own isChecked
 * flag, so it survives rebinding and is shared by whatever else holds the same DeviceInfo objects.
 * Names highlight the search key. A tap goes to SelectDeviceItemClickListener, which flips
 * isChecked, repaints only that row through updateItemState and notifies
 * onSelectDeviceListenerNew.
 */
package app.list.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.gateway.DeviceInfo
import app.scene.holder.CheckableDeviceViewHolder
import app.common.TextHighlighter
import app.listener.GroupRemovedListener
import com.soldavel.lms.R

/**
 * 设备
 */

class SelectDeviceAdapter(
    private val context: Context,
    var devices: List<DeviceInfo>,
    var key:String
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * This is public and lateinit, and it must be assigned before the first tap or the click
     * throws.
     */
    lateinit var onSelectDeviceListenerNew: GroupRemovedListener

    override fun getItemCount(): Int {
        return devices?.size ?: 0
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CheckableDeviceViewHolder
        val deviceInfo = devices!![position]

        //是否被选用
        viewHolder.deviceCheckbox.setChecked(deviceInfo.isChecked)
        // 更新item状态
        updateItemState(viewHolder, deviceInfo)
        val deviceName = deviceInfo.getDisplayName(context)

        val text = TextHighlighter(context,deviceName,key, Color.parseColor("#0081cc"))
                .highlightKeyword()
        // A null result from highlightKeyword means the plain name is shown.
        if (null != text) {
            viewHolder.deviceName.text = text.spannable
        } else {
            viewHolder.deviceName.text = deviceName
        }
        viewHolder.deviceImage.setImageResource(deviceInfo.displayImage)
        // The holder is captured so that a tap can repaint this row without a full refresh.
        viewHolder.deviceWithCheckBoxLayout.setOnClickListener(SelectDeviceItemClickListener(this, deviceInfo, viewHolder))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_device_check_box, parent, false);
        return CheckableDeviceViewHolder(view)
    }

    //点击选择事件
    fun updateItemState(viewHolder: CheckableDeviceViewHolder, deviceInfo: DeviceInfo) {
        // Keeps the checkbox and the background in step: checked rows are white and unchecked rows
        // #EEEEEE. It runs on bind and again on each tap.
        viewHolder.deviceCheckbox.setChecked(deviceInfo.isChecked)
        if (deviceInfo.isChecked) {
            viewHolder.deviceWithCheckBoxLayout.setBackgroundColor(Color.WHITE)
        } else {
            viewHolder.deviceWithCheckBoxLayout.setBackgroundColor(Color.parseColor("#EEEEEE"))
        }
    }
}
