/*
 * Lists devices, each with up to seven labels for what it is bound to. A device of type 19 takes
 * its labels from bindSceneList, placed in slots 1 to 6 by each entry's beBindNumber, and shows
 * bindSceneDevice in slot 7. Any other device shows bindDevice1 to bindDevice4 in slots 1 to 4.
 * Label text is built by bindLabel and sceneLabel from string resources. Row clicks reach
 * onBindDeviceClickListener through DeviceBindClickListener, so setOnClickListener must run before
 * any row is tapped.
 */
package app.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R
import app.device.model.DeviceInfo
import app.listener.DeviceStateListener
import app.scene.holder.BindViewHolder

/**
 * 设备绑定列表 adapter
 */
class BindingDeviceAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This starts empty, so getItemCount returns 0 until a caller fills or replaces the list.
     */
    var dataList: ArrayList<DeviceInfo> = ArrayList()
    /**
     * This is lateinit and is read only inside DeviceBindClickListener.onClick. It must be set
     * through setOnClickListener before a row is clicked.
     */
    lateinit var onBindDeviceClickListener: DeviceStateListener

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val devicesHolder: BindViewHolder = holder as BindViewHolder
        val item = dataList[position]
        // deviceDisplayImage is used as a drawable resource id.
        devicesHolder.bindImage.setImageResource(item.deviceDisplayImage)
        devicesHolder.bindMasterDeviceTv.text = item.deviceName

        // mapping bind device
        if (item.deviceType == 19) {
            // scene device binding
            val bindScenes = item.bindSceneList
            // hideBindDevices runs before any slot is shown. After that, only the slots named by
            // an entry's beBindNumber are made visible. For example, entries numbered 2 and 5 show
            // only bindDevice2Tv and bindDevice5Tv. A number outside 1 to 6 matches no branch and
            // is ignored. If two entries share a number, the later one's text wins.
            if (bindScenes.isNotEmpty()) {
                devicesHolder.hideBindDevices()
                bindScenes.forEach {
                    when (it.beBindNumber) {
                        1 -> {
                            devicesHolder.bindDevice1Tv.visibility = View.VISIBLE
                            devicesHolder.bindDevice1Tv.text = sceneLabel(1, it.sceneName)
                        }
                        2 -> {
                            devicesHolder.bindDevice2Tv.visibility = View.VISIBLE
                            devicesHolder.bindDevice2Tv.text = sceneLabel(2, it.sceneName)
                        }
                        3 -> {
                            devicesHolder.bindDevice3Tv.visibility = View.VISIBLE
                            devicesHolder.bindDevice3Tv.text = sceneLabel(3, it.sceneName)
                        }
                        4 -> {
                            devicesHolder.bindDevice4Tv.visibility = View.VISIBLE
                            devicesHolder.bindDevice4Tv.text = sceneLabel(4, it.sceneName)
                        }
                        5 -> {
                            devicesHolder.bindDevice5Tv.visibility = View.VISIBLE
                            devicesHolder.bindDevice5Tv.text = sceneLabel(5, it.sceneName)
                        }
                        6 -> {
                            devicesHolder.bindDevice6Tv.visibility = View.VISIBLE
                            devicesHolder.bindDevice6Tv.text = sceneLabel(6, it.sceneName)
                        }
                    }
                }
            }
            else {
                devicesHolder.hideBindDevices()
            }

            // Slot 7 belongs to the type-19 path only.
            val sceneDevice = item.bindSceneDevice
            if (sceneDevice != null) {
                devicesHolder.bindDevice7Tv.visibility = View.VISIBLE
                // bindLabel gets index 1 here. The index appears in the text only for touch-panel
                // rows.
                devicesHolder.bindDevice7Tv.text = bindLabel(item, sceneDevice, 1)
            }
            else {
                // Slot 7 is set to GONE when there is no scene device, so a recycled row does not
                // keep a label from a different device.
                devicesHolder.bindDevice7Tv.visibility = View.GONE
            }

        } else {
            devicesHolder.hideBindDevices()
            val bindDevices = item.bindList
            // bindList is only checked for being empty here. The label text comes from the
            // separate bindDevice1 to bindDevice4 properties, each passed to bindLabel with its
            // slot number 1 to 4.
            if (bindDevices.isNotEmpty()) {
                val bindDevice1 = item.bindDevice1
                // Each of the four slots sets both branches, visible with text or GONE. A recycled
                // row therefore never shows another device's binding.
                if (bindDevice1 != null) {
                    devicesHolder.bindDevice1Tv.visibility = View.VISIBLE
                    devicesHolder.bindDevice1Tv.text = bindLabel(item, bindDevice1, 1)
                }
                else {
                    devicesHolder.bindDevice1Tv.visibility = View.GONE
                }

                val bindDevice2 = item.bindDevice2
                if (bindDevice2 != null) {
                    devicesHolder.bindDevice2Tv.visibility = View.VISIBLE
                    devicesHolder.bindDevice2Tv.text = bindLabel(item, bindDevice2, 2)
                }
                else {
                    devicesHolder.bindDevice2Tv.visibility = View.GONE
                }

                val bindDevice3 = item.bindDevice3
                if (bindDevice3 != null) {
                    devicesHolder.bindDevice3Tv.visibility = View.VISIBLE
                    devicesHolder.bindDevice3Tv.text = bindLabel(item, bindDevice3, 3)
                }
                else {
                    devicesHolder.bindDevice3Tv.visibility = View.GONE
                }

                val bindDevice4 = item.bindDevice4
                if (bindDevice4 != null) {
                    devicesHolder.bindDevice4Tv.visibility = View.VISIBLE
                    devicesHolder.bindDevice4Tv.text = bindLabel(item, bindDevice4, 4)
                }
                else {
                    devicesHolder.bindDevice4Tv.visibility = View.GONE
                }
            }
            else {
                devicesHolder.hideBindDevices()
            }
        }

        // adapter clickListener in holder
        devicesHolder.bindLayout.setOnClickListener(DeviceBindClickListener(this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dev_item_bind, parent, false) //Create Holder view to inflate(填入) in bind device view holder
        return BindViewHolder(view)//bind device view holder
    }

    /**
     * The prefix is chosen in this order. If the row's own device is a touch panel, the prefix is
     * the dev_key_loc text plus the index. Otherwise the bound device's isSensor picks the
     * dev_sensor or dev_load text. For example, a touch-panel row with index 2 yields the
     * dev_key_loc text, then "2: ", then the bound device's display name.
     */
    private fun bindLabel(item: DeviceInfo, device: app.gateway.DeviceInfo, index: Int): String {
        var bindingName = ""
        if (item.isTouchPanelType) {
            bindingName += context.getString(R.string.dev_key_loc) + index
        } else if (device.isSensor()) {
            bindingName += context.getString(R.string.dev_sensor)
        } else {
            bindingName += context.getString(R.string.dev_load)
        }

        return bindingName + ": " + device.getDisplayName(context)
    }

    /**
     * The result is the dev_scene text, then the index, then ": " and the name. For example, index
     * 3 with the name "Night" gives the dev_scene text followed by "3: Night".
     */
    private fun sceneLabel(index: Int, sceneName: String): String {
       return context.getString(R.string.dev_scene) + index + ": " + sceneName
    }

    fun setOnClickListener(onBindDeviceClickListener: DeviceStateListener) {
        this.onBindDeviceClickListener = onBindDeviceClickListener
    }
}
