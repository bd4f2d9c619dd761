/*
 * Shows areas and their devices as one RecyclerView list inside a dialog fragment, where area rows
 * expand or collapse their device rows and device rows show stored device states read-only.
 * onViewCreated fills displayList with allAreaAndDeviceList as given and binds a SceneAdapter, and
 * each tap on an area row flips that area's isChecked and rebuilds displayList from
 * allAreaAndDeviceList. Device rows take their state bytes from sceneState when isSceneMode is
 * true and from timerState otherwise, then decode them by deviceType into a switch position plus
 * percentage, colour-temperature, RGB, open/off or up/down/stop labels. binding is only usable
 * between onCreateView and onDestroyView, and displayList is emptied on detach.
 */
package app.area.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.model.AreaInfo
import app.device.model.ScheduleInfo
import app.util.ByteUtils
import app.scene.holder.AreaViewHolder
import app.scene.holder.SceneDeviceViewHolder
import ui.dialog.OptionDialogFragment
import app.ui.binding.FrameRecyclerBinding
import com.soldavel.lms.R
import app.util.DeviceFormatters
import kotlin.experimental.and

/**
 * allAreaAndDeviceList is held by reference, and area taps write isChecked on its AreaInfo
 * objects, so the caller's objects carry the expand state; it must contain only AreaInfo and
 * ScheduleInfo items, as the view-type rules below require.
 */
class SceneListFragment2(
    val allAreaAndDeviceList: ArrayList<Any>,
    val isSceneMode: Boolean
) : OptionDialogFragment() {

    /**
     * Flattened rows: every item of allAreaAndDeviceList in order, each AreaInfo whose isChecked
     * is true followed by its areaDeviceList. E.g. A (checked, devices a1, a2), B (unchecked)
     * gives [A, a1, a2, B].
     */
    var displayList = ArrayList<Any>()
    /**
     * Assigned in onViewCreated; the area click handler calls notifyDataSetChanged on it, so
     * reading it before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: SceneAdapter
    /**
     * Set in onCreateView and nulled in onDestroyView; the `!!` reads in onViewCreated and in the
     * area click handler throw if they run outside that window.
     */
    var binding: FrameRecyclerBinding? = null

    /**
     * Inner class so it can read the fragment's displayList, binding, adapter and isSceneMode
     * directly; context is used for inflating layouts and for the label strings.
     */
    inner class SceneAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = displayList.size

        /**
         * Every item that is not a AreaInfo must be a ScheduleInfo, because types 2 and 3 are
         * both bound with a hard cast to ScheduleInfo.
         */
        override fun getItemViewType(position: Int): Int = when {
            displayList[position] is AreaInfo -> 1
            (displayList[position] as? ScheduleInfo)?.belongArea == true -> 2
            else -> 3
        }

        /**
         * Types 2 and 3 differ only in layout; both use SceneDeviceViewHolder, so one binding
         * branch in onBindViewHolder serves both.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            1 -> AreaViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_scene_edit_area, parent, false))
            2 -> SceneDeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_scene_edit_device, parent, false))
            else -> SceneDeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_scene_edit_one_device, parent, false))
        }

        /**
         * Branches on holder.itemViewType rather than re-testing the item, so the cast of
         * displayList[position] relies on getItemViewType having classified the same position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                1 -> {
                    val areaInfo = displayList[position] as AreaInfo
                    val viewHolder = holder as? AreaViewHolder ?: return
                    // This local flag is captured by the click lambda below and toggled on each
                    // tap; it starts from isChecked on every bind, so a rebind after
                    // notifyDataSetChanged resets it from the stored value.
                    var isVisible = areaInfo.isChecked // area list visible or hidden
                    if (isVisible) {
                        // Rotation 90 marks an expanded area and 0 a collapsed one; the same
                        // mapping is repeated in the click handler.
                        viewHolder.arrowIconIv.rotation = 90f
                    } else {
                        viewHolder.arrowIconIv.rotation = 0f
                    }

                    viewHolder.sceneAreaNameTv.text = areaInfo.areaName

                    viewHolder.sceneAreaFL.setOnClickListener {
                        isVisible = !isVisible
                        if (isVisible) {
                            viewHolder.arrowIconIv.rotation = 90f
                        } else {
                            viewHolder.arrowIconIv.rotation = 0f
                        }

                        // Only rebuild the list while the RecyclerView is not computing its layout
                        if (!binding!!.list.isComputingLayout) {
                            // If a tap lands while the RecyclerView is computing layout, only the
                            // arrow and the captured flag change; isChecked and the list stay as
                            // they were until the next bind resets both from isChecked.
                            areaInfo.isChecked = isVisible
                            // The list is rebuilt from scratch instead of inserting or removing
                            // rows, so any number of areas can be expanded at once and the
                            // original order of allAreaAndDeviceList is always kept.
                            displayList.clear()
                            for (item in allAreaAndDeviceList) {
                                displayList.add(item)
                                if (item is AreaInfo && item.isChecked) {
                                    // Device rows come from each area's own areaDeviceList, not
                                    // from allAreaAndDeviceList, so a device appears only under an
                                    // expanded area.
                                    displayList.addAll(item.areaDeviceList)
                                }
                            }
                            // A full data-set change rebinds every row, which also recreates each
                            // area row's click lambda with a fresh flag taken from isChecked.
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

                2, 3 -> {
                    // params is indexed up to params[5] depending on deviceType, so the stored
                    // state array must be long enough for the indexes its type reads.
                    val scheduleInfo = displayList[position] as ScheduleInfo
                    val params = if (isSceneMode) scheduleInfo.sceneState else scheduleInfo.timerState
                    val type = scheduleInfo.deviceType
                    val viewHolder = holder as? SceneDeviceViewHolder ?: return

                    // Device rows are display-only: the checkbox is hidden, the switch cannot be
                    // tapped and is drawn at half opacity, and any row click handler is cleared.
                    viewHolder.checkBox.visibility = View.GONE
                    viewHolder.nameText.text = scheduleInfo.deviceName
                    viewHolder.imageView.setImageResource(scheduleInfo.deviceDisplayImage)
                    viewHolder.deviceSwitch.isClickable = false
                    viewHolder.deviceSwitch.alpha = 0.5f
                    viewHolder.contentLayout.setOnClickListener(null)

                    // Type 17 shows no switch; every other type gets its switch position decoded
                    // from params below.
                    if (type == 17) {
                        viewHolder.hideSwitch()
                        viewHolder.setStatusTip(false)
                    } else {
                        viewHolder.showSwitch()
                        // Multi-channel switches count as on when any channel byte from index 2 is
                        // non-zero: one-switch reads [2], two-switch reads [2] and [3], any other
                        // reads [2] to [4]; e.g. bytes 0,0,1 at indexes 2 to 4 give on.
                        if (scheduleInfo.isSwitch) {
                            if (scheduleInfo.isOneSwitch) {
                                viewHolder.deviceSwitch.setCheck(params[2] != 0.toByte())
                            } else if (scheduleInfo.isTwoSwitch) {
                                viewHolder.deviceSwitch.setCheck(params[2] != 0.toByte() || params[3] != 0.toByte())
                            } else {
                                viewHolder.deviceSwitch.setCheck(
                                    params[2] != 0.toByte() || params[3] != 0.toByte() || params[4] != 0.toByte()
                                )
                            }
                        } else if (scheduleInfo.isSensor) {
                            // Sensors keep their on/off byte at index 4 in scene state but at
                            // index 2 in timer state.
                            viewHolder.deviceSwitch.setCheck(
                                if (isSceneMode) params[4] != 0.toByte() else params[2] != 0.toByte()
                            )
                        } else {
                            if (type == 16) {
                                viewHolder.deviceSwitch.setCheck(params[2] != 0.toByte())
                            } else if (type == 17) {
                                viewHolder.deviceSwitch.setCheck(params[1] != 0.toByte() && params[1] != 3.toByte())
                            } else if (type == 1) {
                                // For these light bytes 0xFF means off, and `and 0xFF.toByte()` on
                                // a Byte leaves it unchanged; e.g. params[1..3] = 0xFF, 0x32, 0xFF
                                // gives on because index 2 is not 0xFF.
                                if (scheduleInfo.isThreeWayLightType) {
                                    viewHolder.deviceSwitch.setCheck(
                                        (params[1] and 0xFF.toByte()) != 0xFF.toByte() || (params[2] and 0xFF.toByte()) != 0xFF.toByte() || (params[3] and 0xFF.toByte()) != 0xFF.toByte()
                                    )
                                } else if (scheduleInfo.isTwoWayLightType) {
                                    viewHolder.deviceSwitch.setCheck(
                                        (params[1] and 0xFF.toByte()) != 0xFF.toByte() || (params[2] and 0xFF.toByte()) != 0xFF.toByte()
                                    )
                                } else {
                                    // A single-channel type 1 light counts as on whenever
                                    // params[1] is non-zero.
                                    viewHolder.deviceSwitch.setCheck(params[1] != 0.toByte())
                                }
                            } else {
                                // Any other type counts as on when params[1] is non-zero.
                                viewHolder.deviceSwitch.setCheck(params[1] != 0.toByte())
                            }
                        }

                        // The switch state just set decides the rest of the row: when it reads
                        // checked2 as on, the status tip is turned off, otherwise the parameter
                        // labels are hidden.
                        if (viewHolder.deviceSwitch.checked2) {
                            viewHolder.setStatusTip(false)
                        } else {
                            viewHolder.hideParamsLayout()
                        }
                    }

                    // Labels and icons are chosen by deviceType separately from the switch
                    // decoding above; types not listed here get no label or icon change.
                    when (type) {
                        // For each light channel, a byte of 0xFF shows the off string with icon 0,
                        // and any other byte shows its value as a signed decimal with a percent
                        // sign; e.g. 0x32 shows "50%".
                        1, 40002, 60002 -> {
                            if (scheduleInfo.isThreeWayLightType) {
                                viewHolder.setParams1Text(
                                    context,
                                    if ((params[1] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        context.getString(R.string.off)
                                    } else {
                                        "${params[1]}%"
                                    },
                                    if ((params[1] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        0
                                    } else {
                                        R.drawable.ic_device_light_c
                                    }
                                )
                                viewHolder.setParams2Text(
                                    context,
                                    if ((params[2] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        context.getString(R.string.off)
                                    } else {
                                        "${params[2]}%"
                                    },
                                    if ((params[2] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        0
                                    } else {
                                        R.drawable.ic_device_light_c
                                    }
                                )
                                viewHolder.setParams3Text(
                                    context,
                                    if ((params[3] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        context.getString(R.string.off)
                                    } else {
                                        "${params[3]}%"
                                    },
                                    if ((params[3] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        0
                                    } else {
                                        R.drawable.ic_device_light_c
                                    }
                                )
                            } else if (scheduleInfo.isTwoWayLightType) {
                                viewHolder.setParams1Text(
                                    context,
                                    if ((params[1] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        context.getString(R.string.off)
                                    } else {
                                        "${params[1]}%"
                                    },
                                    if ((params[1] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        0
                                    } else {
                                        R.drawable.ic_device_light_c
                                    }
                                )
                                viewHolder.setParams2Text(
                                    context,
                                    if ((params[2] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        context.getString(R.string.off)
                                    } else {
                                        "${params[2]}%"
                                    },
                                    if ((params[2] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        0
                                    } else {
                                        R.drawable.ic_device_light_c
                                    }
                                )
                                // A two-way light fills only the first two label slots, and the
                                // third gets empty text with icon 0.
                                viewHolder.setParams3Text(context, "", 0)
                            } else {
                                viewHolder.setParams1Text(
                                    context,
                                    if ((params[1] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        context.getString(R.string.off)
                                    } else {
                                        "${params[1]}%"
                                    },
                                    if ((params[1] and 0xFF.toByte()) == 0xFF.toByte()) {
                                        0
                                    } else {
                                        R.drawable.ic_device_light_c
                                    }
                                )
                                // A single-channel light fills only the first label slot; the
                                // other two get empty text and icon 0.
                                viewHolder.setParams2Text(context, "", 0)
                                viewHolder.setParams3Text(context, "", 0)
                            }

                            // This replaces the deviceDisplayImage set earlier with one of four
                            // icons chosen by switch state and isGroup.
                            if (viewHolder.deviceSwitch.checked2) {
                                if (scheduleInfo.isGroup) {
                                    viewHolder.imageView.setImageResource(R.drawable.ic_device1602_ln_group_o_c)
                                } else {
                                    viewHolder.imageView.setImageResource(R.drawable.ic_device1602_ln_o_c)
                                }
                            } else {
                                if (scheduleInfo.isGroup) {
                                    viewHolder.imageView.setImageResource(R.drawable.ic_device1602_ln_group_c)
                                } else {
                                    viewHolder.imageView.setImageResource(R.drawable.ic_device1602_ln_c)
                                }
                            }
                        }

                        // Brightness comes from ByteUtils.toPercent on params[1]; the colour
                        // temperature is read from params[2] and params[3], passed to
                        // toShortBigEndian with params[3] first, then turned into a label using
                        // the device's colorTemperatureRange.
                        2, 50002, 70002 -> {
                            viewHolder.setParams1Text(
                                context,
                                "${ByteUtils.toPercent(params[1])}%",
                                R.drawable.ic_device_light_c
                            )
                            val shortCT = ByteUtils.toShortBigEndian(byteArrayOf(params[3], params[2]))
                            val ctText = ByteUtils.toKelvinLabel(shortCT, scheduleInfo.colorTemperatureRange)

                            viewHolder.setParams2Text(context, ctText, R.drawable.ic_device_color_c)
                            viewHolder.setParams3Text(context, "", 0)

                            if (viewHolder.deviceSwitch.checked2) {
                                if (scheduleInfo.isGroup) {
                                    viewHolder.imageView.setImageResource(R.drawable.ic_device1602_cct_group_o_c)
                                } else {
                                    viewHolder.imageView.setImageResource(R.drawable.ic_device1602_cct_o_c)
                                }
                            } else {
                                if (scheduleInfo.isGroup) {
                                    viewHolder.imageView.setImageResource(R.drawable.ic_device1602_cct_group_c)
                                } else {
                                    viewHolder.imageView.setImageResource(R.drawable.ic_device1602_cct_c)
                                }
                            }
                        }

                        // These types have only an on/off state, so the parameter labels are
                        // hidden.
                        3, 4, 5, 6, 7, 40001, 50001, 60001, 70001 -> {
                            viewHolder.hideParamsLayout()
                        }

                        // For a multi-channel type 12, each channel byte shows the open string
                        // only when it equals 1, and any other value shows off; the third slot is
                        // filled only for three-switch devices.
                        12 -> {
                            if (scheduleInfo.isOneSwitch) {
                                viewHolder.hideParamsLayout()
                            } else {
                                val param1 = if (params[2] == 1.toByte()) context.getString(R.string.device_open) else context.getString(
                                    R.string.off
                                )
                                viewHolder.setParams1Text(context, param1, R.drawable.ic_device_actual_c)
                                val param2 = if (params[3] == 1.toByte()) context.getString(R.string.device_open) else context.getString(
                                    R.string.off
                                )
                                viewHolder.setParams2Text(context, param2, R.drawable.ic_device_heat_c)
                                if (scheduleInfo.isThreeSwitch) {
                                    val param3 = if (params[4] == 1.toByte()) context.getString(R.string.device_open) else context.getString(
                                        R.string.off
                                    )
                                    viewHolder.setParams3Text(context, param3, R.drawable.ic_device_cool_c)
                                } else {
                                    viewHolder.setParams3Text(context, "", 0)
                                }
                            }
                        }

                        // Type 13 shows brightness, then either colour temperature or colour: when
                        // params[4] and params[5] are both zero, params[2..3] are read as colour
                        // temperature; otherwise params[2..3] and params[4..5] are read as x and
                        // y.
                        13 -> {
                            viewHolder.setParams1Text(
                                context,
                                "${ByteUtils.toPercent(params[1])}%",
                                R.drawable.ic_device_light_c
                            )
                            if (params[4] == 0.toByte() && params[5] == 0.toByte()) {
                                if (params[4] == 0.toByte() && params[5] == 0.toByte()) {
                                    val shortCT = ByteUtils.toShortBigEndian(byteArrayOf(params[3], params[2]))
                                    val ctText = ByteUtils.toKelvinLabel(shortCT, scheduleInfo.colorTemperatureRange)

                                    viewHolder.setParams2Text(context, ctText, R.drawable.ic_device_color_c)
                                    viewHolder.setParams3Text(context, "", 0)
                                }
                            } else {
                                val shortX = ByteUtils.toShortBigEndian(byteArrayOf(params[3], params[2]))
                                val shortY = ByteUtils.toShortBigEndian(byteArrayOf(params[5], params[4]))

                                // Two fixed x/y pairs map straight to (0, 255, 0) and (255, 255,
                                // 255), and every other pair goes through ByteUtils.xyToRgb.
                                val rgb1602 = when {
                                    shortX == 0x2c22 && shortY == 0xbd8a -> {
                                        intArrayOf(0x00, 0xFF, 0x00)
                                    }

                                    shortX == 0x5000 && shortY == 0x5555 -> {
                                        intArrayOf(0xFF, 0xFF, 0xFF)
                                    }

                                    else -> ByteUtils.xyToRgb(shortX, shortY)
                                }
                                // In colour mode the second slot is emptied and the third shows
                                // the RGB triple as text drawn in that colour; e.g. the first
                                // fixed pair shows "0,255,0" in green.
                                viewHolder.setParams2Text(context, "", 0)
                                viewHolder.setParams3TextWithColor(
                                    "${rgb1602[0]},${rgb1602[1]},${rgb1602[2]}",
                                    Color.rgb(rgb1602[0], rgb1602[1], rgb1602[2])
                                )
                            }

                            // Icons for this type come from DeviceFormatters, chosen by switch
                            // state and isGroup.
                            if (viewHolder.deviceSwitch.checked2) {
                                if (scheduleInfo.isGroup) {
                                    viewHolder.imageView.setImageResource(DeviceFormatters.rgbGroupOnIcon())
                                } else {
                                    viewHolder.imageView.setImageResource(DeviceFormatters.rgbOnIcon())
                                }
                            } else {
                                if (scheduleInfo.isGroup) {
                                    viewHolder.imageView.setImageResource(DeviceFormatters.rgbGroupOffIcon())
                                } else {
                                    viewHolder.imageView.setImageResource(DeviceFormatters.rgbOffIcon())
                                }
                            }
                        }

                        16 -> {
                            viewHolder.hideParamsLayout()
                        }

                        // params[1] selects the label: 1, 2 and 3 show the up, down and stop
                        // strings, 0xFF shows params[2] as a percentage, and any other value
                        // leaves the first label unchanged.
                        17 -> {
                            val value = params[1]
                            if (value == 1.toByte()) {
                                val realParams2 = getString(R.string.up)
                                viewHolder.setParams1Text(context, realParams2, 0)
                            } else if (value == 2.toByte()) {
                                val realParams2 = getString(R.string.down)
                                viewHolder.setParams1Text(context, realParams2, 0)
                            } else if (value == 3.toByte()) {
                                val realParams2 = getString(R.string.stop)
                                viewHolder.setParams1Text(context, realParams2, 0)
                            } else if (value == 0xFF.toByte()) {
                                viewHolder.setParams1Text(context, "${params[2]}%", 0)
                            }
                            viewHolder.setParams2Text(context, "", 0)
                            viewHolder.setParams3Text(context, "", 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflating with attachToRoot false leaves attaching the root view to the fragment machinery.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FrameRecyclerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * onViewCreated appends to displayList with addAll, and clearing here keeps a later attach
     * from adding the same items twice.
     */
    override fun onDetach() {
        super.onDetach()
        displayList.clear()
    }

    /**
     * Dropping the binding lets the view hierarchy be released; any `!!` on binding after this
     * point throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The layout manager is set before the adapter, and adapter is assigned here before any area
     * row can be tapped, since the click handler depends on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayList.addAll(allAreaAndDeviceList)
        binding!!.list.layoutManager = LinearLayoutManager(baseActivity)
        adapter = SceneAdapter(baseActivity)
        binding!!.list.adapter = adapter
        adapter.notifyDataSetChanged()
    }
}
