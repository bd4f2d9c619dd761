/*
 * Shows devices with checkboxes for picking at most one, matching each row's deviceInfoIndex
 * against selectedDevice, and highlights the search key in each name.
 * SelectADeviceItemClickListener updates selectedDevice, calls onSelectADeviceListener.onGroup and
 * refreshes every row. The selection state therefore lives in this adapter, not in the DeviceInfo
 * objects.
 */
package app.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.gateway.DeviceInfo
import app.scene.holder.CheckableDeviceViewHolder
import app.common.TextHighlighter
import app.common.ThemeColors
import app.listener.GroupListener
import com.soldavel.lms.R

/**
 * 设备
 */

class SelectADeviceAdapter(private val context  :Context,
                           var devices:List<DeviceInfo>,
                           internal var  selectedDevice:DeviceInfo, var key:String ) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    internal lateinit var onSelectADeviceListener: GroupListener
    /**
     * selectedDevice is set to this object when the selected row is tapped again. It is one fixed
     * instance per adapter.
     */
    internal var emptyDevice: DeviceInfo = DeviceInfo()

//设备个数
    override fun getItemCount(): Int {
        return devices?.size ?: 0
    }

    //填充页面内容
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CheckableDeviceViewHolder
        // A row is checked when its deviceInfoIndex equals the selected one, so two devices that
        // share an index would both show as checked.
        val deviceInfo = devices!![position]
//选择框
        viewHolder.deviceCheckbox.isChecked = deviceInfo.deviceInfoIndex == selectedDevice.deviceInfoIndex
        //设备名称
        val deviceName = deviceInfo.getDisplayName(context)
//高亮设备名称中包含的关键字
        val text = TextHighlighter(
            context,
            deviceName,
            key,
            ThemeColors.primaryBlue
        ).highlightKeyword()
        // When the highlight result is null, the plain display name is shown instead.
        if (null != text) {
            viewHolder.deviceName.text = text.spannable
        } else {
            viewHolder.deviceName.text = deviceName
        }
//设置设备头像
        viewHolder.deviceImage.setImageResource(deviceInfo.displayImage)
viewHolder.deviceWithCheckBoxLayout.setOnClickListener(SelectADeviceItemClickListener(this, deviceInfo))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_device_check_box, parent, false);
        return CheckableDeviceViewHolder(view)
    }

    fun setOnClickListener(onSelectADeviceListener: GroupListener) {
        this.onSelectADeviceListener = onSelectADeviceListener
    }

}
