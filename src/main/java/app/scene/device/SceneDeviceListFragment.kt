/*
 * Shows a list of areas and devices and lets the user set each device's target state, writing
 * every edit straight into the `sceneState` byte array of that row's `ScheduleInfo`. The adapter
 * has two modes, chosen by `showAll`. One is the mixed list of `AreaInfo` headers and devices. The
 * other is one area's devices, which an area tap copies into `showAreaDeviceList` before switching
 * modes; `onToggled` also flips the mode from outside. Binding reads `sceneState` to set each
 * row's switch, icon and up to three parameter labels by device type, and attaches a click
 * listener that opens a panel from `baseActivity`. Those panels write back into the same array and
 * then call `notifyItemChanged`, so the row is rebound from the new bytes.
 */
package app.scene.device

import app.util.DeviceFormatters
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.common.TextHighlighter
import app.scene.holder.AreaViewHolder
import app.scene.holder.SceneDeviceViewHolder
import app.ui.binding.FrameRecyclerBinding
import app.ui.control.ColorLightPanel
import app.ui.control.CurtainBase
import app.ui.control.MultiLightPanel
import app.ui.control.SingleLightPanel
import app.ui.control.SwitchBase
import ui.dialog.OptionDialogFragment
import com.soldavel.lms.R
import com.soldavel.lms.view.FixIOSSwitch
import app.device.model.AreaInfo
import app.device.model.ScheduleInfo
import app.util.ByteUtils

/**
 * This list fragment shows either the full area-and-device list (AreaInfo or ScheduleInfo entries)
 * or one area's devices. Device edits write straight into each ScheduleInfo's sceneState.
 */
class SceneDeviceListFragment(
    var showAreaDeviceList: ArrayList<ScheduleInfo>,
    private val allAreaAndDeviceList: ArrayList<Any>,
    val listener: SceneDeviceCallback
) : OptionDialogFragment(),
    ScheduleToggleCallback {

    /**
     * Holds the view binding from `onCreateView` until `onDestroyView` sets it to null. Every
     * `binding!!` access in this class is therefore only valid while the view exists, and throws
     * afterwards.
     */
    private var binding: FrameRecyclerBinding? = null
    /**
     * Selects the data source for every adapter method. True reads `allAreaAndDeviceList` (areas
     * and devices mixed); false reads `showAreaDeviceList`. It is flipped by `onToggled` and set
     * to false by an area tap. Each change is followed by `notifyDataSetChanged`, because the item
     * count and every view type depend on it.
     */
    var showAll: Boolean = true
    /**
     * Created in `onViewCreated`. Both `onToggled` and `requireAdapter` read it, so calling either
     * before `onViewCreated` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var adapter: DeviceAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        // `attachToRoot` is false because the fragment adds the returned root view to the
        // container itself.
        binding = FrameRecyclerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the view hierarchy be released while the fragment object
        // lives on; any later `binding!!` throws.
        binding = null
    }

    /**
     * A true state switches to the single-area list and false back to the full list. The whole
     * list is refreshed because the item count and all view types change with the source.
     */
    override fun onToggled(state: Boolean) {
        showAll = !state
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title view is shown only when both sources are empty, so it appears just when
        // neither mode has any row to show. The check runs once per view creation, so later
        // changes to either list do not toggle it.
        if (showAreaDeviceList.isEmpty() && allAreaAndDeviceList.isEmpty()) {
            binding!!.title.visibility = View.VISIBLE

        } else {
            binding!!.title.visibility = View.GONE
        }

        // `key` starts as an empty string. Because `key` is a `var` that the bind code hands to
        // `TextHighlighter` for every device name, assigning it and refreshing changes what the
        // names highlight.
        adapter = DeviceAdapter(baseActivity, "")
        binding!!.list.layoutManager = LinearLayoutManager(baseActivity)
        binding!!.list.adapter = adapter
        // All four item-animator durations are zeroed because every edit ends in
        // `notifyItemChanged` or `notifyDataSetChanged`. With zero durations, those rebinds
        // replace row content at once instead of animating each time a panel writes a value.
        binding!!.list.itemAnimator!!.run {
            changeDuration = 0
        }
        binding!!.list.itemAnimator!!.run {
            moveDuration = 0
        }
        binding!!.list.itemAnimator!!.run {
            addDuration = 0
        }
        binding!!.list.itemAnimator!!.run {
            removeDuration = 0
        }
        (binding!!.list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        // Forces a first full bind of whichever list `showAll` currently selects.
        adapter.notifyDataSetChanged()
    }


    /**
     * Binds the list chosen by `showAll` at call time into area rows and device rows. It also owns
     * the listener classes that edit a device's `sceneState` through `baseActivity` panels.
     * `mContext` is used for inflating layouts and looking up strings; `key` is the text passed to
     * the name highlighter.
     */
    inner class DeviceAdapter(private val mContext: Context, var key: String) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Only view types 2 and 3 get the device layout. Type 1 and any other value fall
            // through to the area layout, so a new device view type would have to be added to this
            // check as well as to `getItemViewType`.
            return when {
                viewType != 2 && viewType != 3 -> {
                    val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_scene_area_list, parent, false)
                    AreaViewHolder(view)
                }

                else -> {
                    val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_scene_device_list, parent, false)
                    SceneDeviceViewHolder(view)
                }
            }
        }

        /**
         * 区域或设备
         */
        override fun getItemViewType(position: Int): Int {

            // In the full list, `AreaInfo` maps to 1, a grouped `ScheduleInfo` to 2, an ungrouped
            // one to 3, and any other object to 3. Example: `[AreaInfo,
            // ScheduleInfo(isGroup=true), ScheduleInfo(isGroup=false)]` yields types 1, 2, 3.
            return if (showAll) {
                when (val content = allAreaAndDeviceList[position]) {
                    is AreaInfo -> {
                        1
                    }

                    is ScheduleInfo -> {
                        if (allAreaAndDeviceList[position] is ScheduleInfo && (allAreaAndDeviceList[position] as ScheduleInfo).isGroup) 2 else 3
                    }

                    else -> 3
                }

            } else {
                // The single-area list is typed as `ScheduleInfo` only, so this branch yields only
                // 2 or 3, and every row gets a device holder.
                if (showAreaDeviceList[position].isGroup)
                    2
                else
                    3
            }

        }


        /**
         * Reads the same `showAll` flag as `getItemViewType` and `onBindViewHolder`, so the count,
         * view types and bound items come from the same list as long as the flag is not changed
         * between those calls without a refresh.
         */
        override fun getItemCount(): Int {
            return if (showAll)
                allAreaAndDeviceList.size
            else
                showAreaDeviceList.size
        }

        /**
         * Takes the item from the active list, sets the divider line, then binds by holder type.
         * Device rows are filled from `sceneState` through per-type branches, which also attach
         * the click listener that opens the matching edit panel.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = if (showAll)
                allAreaAndDeviceList[position]
            else
                showAreaDeviceList[position]


            // The divider is hidden only on the last row. The else branch is needed because
            // holders are recycled: a holder that was last before a list change would otherwise
            // keep its hidden line. Example: with 4 rows, position 3 hides the line and positions
            // 0 to 2 show it.
            if (position == itemCount - 1) {
                if (holder is AreaViewHolder) {
                    holder.sceneAreaImageLine.visibility = View.GONE
                } else if (holder is SceneDeviceViewHolder) {
                    holder.imageLine.visibility = View.GONE
                }
            } else {
                if (holder is AreaViewHolder) {
                    holder.sceneAreaImageLine.visibility = View.VISIBLE
                } else if (holder is SceneDeviceViewHolder) {
                    holder.imageLine.visibility = View.VISIBLE
                }
            }

            // Holder type and item type are checked separately. getItemViewType maps unknown
            // content to type 3, and a device holder given a non-ScheduleInfo item binds nothing.
            when (holder) {
                is AreaViewHolder -> {
                    if (item is AreaInfo) {
                        holder.sceneAreaNameTv.text = item.areaName
                        // Tapping an area switches to single-area mode. The list object held in
                        // `showAreaDeviceList` is cleared and refilled in place with that area's
                        // devices. The callback then learns which area was chosen, and the whole
                        // list is refreshed because both its count and its view types change.
                        holder.sceneAreaFL.setOnClickListener {
                            showAll = false
                            showAreaDeviceList.clear()
                            showAreaDeviceList.addAll((item as AreaInfo).areaDeviceList)
                            listener.onAreaSelected(item)
                            requireAdapter().notifyDataSetChanged()
                        }
                    }
                }

                is SceneDeviceViewHolder -> {
                    if (item is ScheduleInfo) {
                        // `item` and `deviceSkinType` are captured by every listener created
                        // below, so each listener acts on the item bound when it was created.
                        // Rebinding the holder to another item replaces these listeners.
                        val deviceSkinType = item.deviceType
                        val deviceName = item.deviceName
                        // The highlighter receives the adapter's current key and a fixed colour.
                        // When `highlightKeyword` returns null, the plain device name is shown
                        // instead.
                        val highlighter = TextHighlighter(
                            mContext,
                            deviceName,
                            key,
                            Color.parseColor("#0081cc")
                        )
                        val highlightedResult = highlighter.highlightKeyword()
                        if (highlightedResult != null) {
                            holder.nameText.text = highlightedResult.spannable
                        } else {
                            holder.nameText.text = deviceName
                        }


                        // This default icon is replaced later in the branches for types 1, 40002,
                        // 60002, 2, 50002, 70002 and 13. Those branches pick an on/off and
                        // group/single icon once the switch state is known. Types 12, 17 and all
                        // others keep this one.
                        holder.imageView.setImageResource(item.deviceDisplayImage)

                        // Set on every bind, so a recycled holder does not carry over the tick of
                        // the item it showed before.
                        holder.checkBox.isChecked = item.isChecked
                        // The whole checkbox layout toggles the item's `isChecked` flag.
                        // `onDeviceAdded` is called both when ticking and when unticking, so the
                        // callback must read `isChecked` to tell them apart. The row is then
                        // rebound so its views match the flag.
                        holder.checkboxLayout.setOnClickListener {
                            val target = item
                            target.isChecked = !target.isChecked
                            holder.checkBox.isChecked = target.isChecked
                            listener.onDeviceAdded(item)
                            notifyItemChanged(holder.adapterPosition)
                        }
                        // Type 17 rows hide the on/off switch and the status tip; their state is
                        // set only through the panel opened by `CurtainClickListener`.
                        if (deviceSkinType == 17) {
                            holder.hideSwitch()
                            holder.setStatusTip(false)
                        } else {
                            holder.showSwitch()

                            // A switch is shown on when any byte that applies to its kind is
                            // non-zero. One-way checks byte 2; two-way checks bytes 2 and 3; every
                            // other switch kind checks bytes 2, 3 and 4. Example: a two-way switch
                            // with bytes 2 and 3 equal to 0 and 1 shows on; with both 0 it shows
                            // off.
                            if (item.isSwitch) {
                                if (item.isOneSwitch()) {
                                    holder.deviceSwitch.setCheck(item.sceneState[2] != 0.toByte())
                                } else if (item.isTwoSwitch()) {
                                    holder.deviceSwitch.setCheck(
                                        item.sceneState[2] != 0.toByte() || item.sceneState[3] != 0.toByte()
                                    )
                                } else {
                                    holder.deviceSwitch.setCheck(
                                        item.sceneState[2] != 0.toByte() || item.sceneState[3] != 0.toByte() || item.sceneState[4] != 0.toByte()
                                    )
                                }
                            } else if (item.isSensor) {
                                // Sensors keep their on/off state in byte 4 rather than byte 1.
                                holder.deviceSwitch.setCheck(item.sceneState[4] != 0.toByte())
                            } else if (deviceSkinType == 16) {
                                holder.deviceSwitch.setCheck(item.sceneState[2] != 0.toByte())
                            } else if (deviceSkinType == 17) {
                                holder.deviceSwitch.setCheck(
                                    item.sceneState[1] != 0.toByte() &&
                                            item.sceneState[1] != 3.toByte()
                                )
                            } else if (deviceSkinType == 1) {
                                // Multi-way lights store 0xFF in a channel byte to mark that
                                // channel off, so the switch is on when any channel holds another
                                // value. Example: bytes 1 to 3 of 0xFF, 0xFF, 0x32 turn the switch
                                // on; three 0xFF bytes turn it off.
                                if (item.isThreeWayLightType) {
                                    val selected = (item.sceneState[1].toInt() and 0xFF).toByte() != 0xFF.toByte() ||
                                            (item.sceneState[2].toInt() and 0xFF).toByte() != 0xFF.toByte() ||
                                            (item.sceneState[3].toInt() and 0xFF).toByte() != 0xFF.toByte()
                                    holder.deviceSwitch.setCheck(selected)
                                } else if (item.isTwoWayLightType) {
                                    val selected = (item.sceneState[1].toInt() and 0xFF).toByte() != 0xFF.toByte() ||
                                            (item.sceneState[2].toInt() and 0xFF).toByte() != 0xFF.toByte()
                                    holder.deviceSwitch.setCheck(selected)
                                } else {
                                    holder.deviceSwitch.setCheck(item.sceneState[1] != 0.toByte())
                                }
                            } else {
                                // Every type not matched above reads byte 1, with non-zero meaning
                                // on.
                                holder.deviceSwitch.setCheck(item.sceneState[1] != 0.toByte())
                            }

                            // `checked2` is read right after `setCheck`. When on, the status tip
                            // is turned off; when off, the parameter layout is hidden. The type
                            // branches below read `checked2` again to choose the on or off icon.
                            if (holder.deviceSwitch.checked2) {
                                holder.setStatusTip(false)
                            } else {
                                holder.hideParamsLayout()
                            }
                        }
                        // A new listener is attached on every bind, replacing the one left from
                        // the holder's previous item. Calls not flagged `isUserAction` are
                        // ignored, so only those change `sceneState` and trigger a rebind.
                        holder.deviceSwitch.setOnCheckChangeListener(object :
                            FixIOSSwitch.OnCheckChangeListener {
                            override fun onCheckChanged(
                                isChecked: Boolean,
                                isUserAction: Boolean
                            ) {
                                if (isUserAction){
                                    // When the item is flagged `isGatewayRemoteOnline`, the edit
                                    // is refused with a message before any byte is written. The
                                    // same check opens every panel listener below.
                                    if (item.isGatewayRemoteOnline) {
                                        showMessage(R.string.remote_control_tip)
                                        return
                                    }
                                    // Type 17 stores 1 when switched on and 3 when off in byte 1.
                                    // These are the values the bind code labels up and stop, and
                                    // the ones `onOpenClick` and `onStopClick` write in the
                                    // curtain panel.
                                    if (deviceSkinType == 17) {
                                        item.sceneState[1] =
                                            if (isChecked) 1.toByte() else 3.toByte()
                                    } else if (item.isThreeWayLightType) {
                                        // Multi-way lights write 0xFE into every channel for on
                                        // and 0xFF for off. The bind code treats any value other
                                        // than 0xFF as on, so after switching on each channel
                                        // shows as lit and the labels show a percentage.
                                        item.sceneState[1] = if (isChecked) 0xFE.toByte() else 0xFF.toByte()
                                        item.sceneState[2] = if (isChecked) 0xFE.toByte() else 0xFF.toByte()
                                        item.sceneState[3] = if (isChecked) 0xFE.toByte() else 0xFF.toByte()
                                    } else if (item.isTwoWayLightType) {
                                        item.sceneState[1] = if (isChecked) 0xFE.toByte() else 0xFF.toByte()
                                        item.sceneState[2] = if (isChecked) 0xFE.toByte() else 0xFF.toByte()
                                    } else if (item.isSensor) {
                                        // For sensors, switching on stores 0 in byte 4 when
                                        // `listener.isDeviceSelected` reports the item as
                                        // selected, and 1 otherwise; switching off always stores
                                        // 0.
                                        if (isChecked) {
                                            if (listener.isDeviceSelected(item)) {
                                                item.sceneState[4] = 0.toByte()
                                            } else {
                                                item.sceneState[4] = 1.toByte()
                                            }

                                        } else {
                                            item.sceneState[4] = 0.toByte()
                                        }
                                    } else {
                                        // Types 12 and 16 set byte 1 to 0x07 in both directions
                                        // and copy the on/off value into bytes 2, 3 and 4, so
                                        // every sub-switch byte follows the main switch.
                                        if (deviceSkinType == 12 || deviceSkinType == 16) {
                                            item.sceneState[1] = 0x07.toByte()
                                            item.sceneState[2] =
                                                if (isChecked) 1.toByte() else 0.toByte()
                                            item.sceneState[3] =
                                                if (isChecked) 1.toByte() else 0.toByte()
                                            item.sceneState[4] =
                                                if (isChecked) 1.toByte() else 0.toByte()
                                        } else {
                                            // All other types store 1 or 0 in byte 1, which the
                                            // bind code reads as non-zero for on.
                                            item.sceneState[1] =
                                                if (isChecked) 1.toByte() else 0.toByte()
                                            when (item.deviceType) {
                                                2, 50002, 70002 -> {
                                                    // Types 2, 50002 and 70002 show bytes 2 and 3 as a
                                                    // temperature label. If both bytes are 0 when the
                                                    // switch is used in either direction, byte 2 becomes
                                                    // 0x99 so the pair is no longer zero; a pair that is
                                                    // already set is kept.
                                                    if (item.sceneState[2] == 0.toByte() && item.sceneState[3] == 0.toByte()) {
                                                        item.sceneState[2] = 0x99.toByte()
                                                    }
                                                }

                                                13 -> {
                                                    // Type 13 seeds byte 2 only when bytes 2 to 5 are
                                                    // all 0. Bytes 4 and 5 stay 0, so the next bind
                                                    // shows the row in its colour-temperature form, not
                                                    // the xy colour form.
                                                    if (item.sceneState[2] == 0.toByte() && item.sceneState[3] == 0.toByte() && item.sceneState[4] == 0.toByte() && item.sceneState[5] == 0.toByte()) {
                                                        item.sceneState[2] = 0x99.toByte()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Rebinding the row makes the icon and parameter labels follow
                                    // the bytes just written.
                                    notifyItemChanged(holder.adapterPosition)
                                }

                            }

                        })

                        // Each type group attaches its own panel listener and fills the three
                        // parameter labels. Labels a type does not use are set to empty text with
                        // icon 0, so a recycled holder does not keep another device's values.
                        when (deviceSkinType) {
                            1, 40002, 60002 -> {
                                holder.contentLayout.setOnClickListener(
                                    LightClickListener(
                                        item,
                                        holder
                                    )
                                )

                                //三/四/五路灯
                                if (item.isThreeWayLightType) {
                                    // A channel byte of 0xFF shows the off string with no icon;
                                    // any other value is shown as a percentage with the open icon.
                                    // Example: byte 1 = 0x32 shows "50%".
                                    holder.setParams1Text(
                                        mContext,
                                        if ((item.sceneState[1].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            "${item.sceneState[1]}%"
                                        else mContext.getString(R.string.off),
                                        iconId = if ((item.sceneState[1].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            R.drawable.icon_item_open else 0

                                    )

                                    holder.setParams2Text(
                                        mContext,
                                        if ((item.sceneState[2].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            "${item.sceneState[2]}%"
                                        else mContext.getString(R.string.off),
                                        iconId = if ((item.sceneState[2].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            R.drawable.icon_item_open else 0
                                    )

                                    holder.setParams3Text(
                                        mContext,
                                        if ((item.sceneState[3].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            "${item.sceneState[3]}%"
                                        else mContext.getString(R.string.off),
                                        iconId = if ((item.sceneState[3].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            R.drawable.icon_item_open else 0
                                    )
                                }
                                //二路灯
                                else if (item.isTwoWayLightType) {
                                    holder.setParams1Text(
                                        mContext,
                                        if ((item.sceneState[1].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            "${item.sceneState[1]}%"
                                        else mContext.getString(R.string.off),
                                        iconId = if ((item.sceneState[1].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            R.drawable.icon_item_open else 0

                                    )

                                    holder.setParams2Text(
                                        mContext,
                                        if ((item.sceneState[2].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            "${item.sceneState[2]}%"
                                        else mContext.getString(R.string.off),
                                        iconId = if ((item.sceneState[2].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            R.drawable.icon_item_open else 0
                                    )

                                    // The third label is cleared because two-way lights use only
                                    // channels 1 and 2.
                                    holder.setParams3Text(
                                        mContext,
                                        "",
                                        iconId = 0
                                    )
                                }
                                //单路灯
                                else {
                                    holder.setParams1Text(
                                        mContext,
                                        if ((item.sceneState[1].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            "${item.sceneState[1]}%"
                                        else mContext.getString(R.string.off),
                                        iconId = if ((item.sceneState[1].toInt() and 0xFF).toByte() != 0xFF.toByte())
                                            R.drawable.icon_item_open else 0

                                    )

                                    // Single-channel lights use only byte 1, so labels 2 and 3 are
                                    // cleared.
                                    holder.setParams2Text(
                                        mContext,
                                        "",
                                        iconId = 0
                                    )

                                    holder.setParams3Text(
                                        mContext,
                                        "",
                                        iconId = 0
                                    )
                                }


                                // The icon follows the switch state and the group flag, replacing
                                // the icon set from `deviceDisplayImage` above.
                                if (holder.deviceSwitch.checked2) {
                                    if (item.isGroup) {
                                        holder.imageView.setImageResource(R.drawable.icon_scene_data_light_group_on)
                                    } else {
                                        holder.imageView.setImageResource(R.drawable.icon_scene_data_light_on)
                                    }
                                } else {
                                    if (item.isGroup) {
                                        holder.imageView.setImageResource(R.drawable.icon_scene_data_light_group_off)
                                    } else {
                                        holder.imageView.setImageResource(R.drawable.icon_scene_data_light_off)
                                    }
                                }

                            }

                            2, 50002, 70002 -> {
                                holder.contentLayout.setOnClickListener(
                                    ColorTempClickListener(
                                        item,
                                        holder
                                    )
                                )

                                // Byte 1 holds the brightness, shown through `ByteUtils.toPercent`
                                // with the open icon.
                                holder.setParams1Text(
                                    mContext,
                                    "${ByteUtils.toPercent(item.sceneState[1])}%",
                                    iconId = R.drawable.icon_item_open
                                )

                                // Bytes 2 and 3 are passed to `toShortBigEndian` as `[byte 3, byte
                                // 2]`. This is the order `ColorTempClickListener` uses when it
                                // stores `levelToBytes` results. The resulting value is labelled
                                // against the item's `colorTemperatureRange`.
                                holder.setParams2Text(
                                    mContext,
                                    ByteUtils.toKelvinLabel(
                                        ByteUtils.toShortBigEndian(
                                            byteArrayOf(
                                                item.sceneState[3],
                                                item.sceneState[2]
                                            )
                                        ),
                                        item.colorTemperatureRange
                                    ),
                                    iconId = R.drawable.icon_item_open_2
                                )

                                holder.setParams3Text(
                                    mContext,
                                    "",
                                    iconId = 0
                                )

                                if (holder.deviceSwitch.checked2) {
                                    if (item.isGroup) {
                                        holder.imageView.setImageResource(R.drawable.icon_scene_data_cct_group_on)
                                    } else {
                                        holder.imageView.setImageResource(R.drawable.icon_scene_data_cct_on)
                                    }
                                } else {
                                    if (item.isGroup) {
                                        holder.imageView.setImageResource(R.drawable.icon_scene_data_cct_group_off)
                                    } else {
                                        holder.imageView.setImageResource(R.drawable.icon_scene_data_cct_off)
                                    }
                                }

                            }

                            13 -> {
                                holder.contentLayout.setOnClickListener(ColorClickListener(item, holder))


                                holder.setParams1Text(
                                    mContext,
                                    "${ByteUtils.toPercent(item.sceneState[1])}%",
                                    iconId = R.drawable.icon_item_open
                                )

                                // Type 13 rows have two forms. With bytes 4 and 5 both 0, the row
                                // shows a colour-temperature label from bytes 2 and 3. Otherwise
                                // bytes 2 to 5 are read as an xy pair and shown as an RGB triple.
                                // `onColorTemperatureStop` in `ColorClickListener` zeroes bytes 4
                                // and 5, which selects the first form.
                                if (item.sceneState[4] == 0.toByte() && item.sceneState[5] == 0.toByte()) {
                                    if (item.sceneState[4] == 0.toByte() && item.sceneState[5] == 0.toByte()) {
                                        holder.setParams2Text(
                                            mContext,
                                            ByteUtils.toKelvinLabel(
                                                ByteUtils.toShortBigEndian(
                                                    byteArrayOf(
                                                        item.sceneState[3],
                                                        item.sceneState[2]
                                                    )
                                                ), item.colorTemperatureRange
                                            ),
                                            iconId = R.drawable.icon_item_open_2
                                        )

                                        holder.setParams3Text(
                                            mContext,
                                            "",
                                            iconId = 0
                                        )
                                    }

                                } else {

                                    // x comes from bytes 3 and 2 and y from bytes 5 and 4, the
                                    // layout in which `applyColorState` and `onRgbChanged` store
                                    // their two values.
                                    val colorX = ByteUtils.toShortBigEndian(
                                        byteArrayOf(
                                            item.sceneState[3],
                                            item.sceneState[2]
                                        )
                                    )
                                    val colorY = ByteUtils.toShortBigEndian(
                                        byteArrayOf(
                                            item.sceneState[5],
                                            item.sceneState[4]
                                        )
                                    )

                                    // Two specific xy pairs are mapped to fixed RGB triples
                                    // instead of going through `xyToRgb`; every other pair is
                                    // converted.
                                    val rgbArray = if (colorX == 11298 && colorY == 48522)
                                        intArrayOf(0, 255, 0)
                                    else if (colorX == 20480 && colorY == 21845)
                                        intArrayOf(255, 255, 255)
                                    else ByteUtils.xyToRgb(colorX, colorY)


                                    // Label 2 is cleared in the colour form because the colour is
                                    // carried by label 3.
                                    holder.setParams2Text(
                                        mContext,
                                        "",
                                        iconId = 0
                                    )

                                    // The triple is shown as comma-separated text tinted with the
                                    // same colour. Example: a converted `[255, 128, 0]` shows
                                    // "255,128,0" in that colour.
                                    holder.setParams3TextWithColor(
                                        "${rgbArray[0]},${rgbArray[1]},${rgbArray[2]}",
                                        Color.rgb(rgbArray[0], rgbArray[1], rgbArray[2])
                                    )

                                }
                                // The on/off and group/single icons for this type come from
                                // `DeviceFormatters` instead of fixed drawables.
                                if (holder.deviceSwitch.checked2) {
                                    if (item.isGroup) {

                                        holder.imageView.setImageResource(DeviceFormatters.rgbGroupOnIcon())
                                    } else {
                                        holder.imageView.setImageResource(DeviceFormatters.rgbOnIcon())
                                    }
                                } else {
                                    if (item.isGroup) {
                                        holder.imageView.setImageResource(DeviceFormatters.rgbGroupOffIcon())
                                    } else {
                                        holder.imageView.setImageResource(DeviceFormatters.rgbOffIcon())
                                    }
                                }


                            }

                            12 -> {
                                // One-way type 12 switches have no panel. The parameter area is
                                // hidden and the click listener cleared, so a recycled holder does
                                // not keep a listener attached for a previous item.
                                if (item.isOneSwitch()) {
                                    holder.hideParamsLayout()
                                    holder.contentLayout.setOnClickListener(null)
                                } else {
                                    holder.contentLayout.setOnClickListener(
                                        ThreeSwitchClickListener(
                                            item,
                                            holder
                                        )
                                    )
                                    // Each sub-switch label shows the on string only when its byte
                                    // equals 1; any other value shows off. Labels 1 to 3 read
                                    // bytes 2, 3 and 4.
                                    holder.setParams1Text(
                                        mContext,
                                        if (item.sceneState[2] == 1.toByte())
                                            mContext.getString(R.string.state_switch_on)
                                        else
                                            mContext.getString(R.string.off),
                                        iconId = R.drawable.ic_device_three_switch_on
                                    )
                                    holder.setParams2Text(
                                        mContext,
                                        if (item.sceneState[3] == 1.toByte())
                                            mContext.getString(R.string.state_switch_on)
                                        else
                                            mContext.getString(R.string.off),
                                        iconId = R.drawable.ic_device_three_switch_on2
                                    )

                                    if (item.isThreeSwitch()) {
                                        holder.setParams3Text(
                                            mContext,
                                            if (item.sceneState[4] == 1.toByte())
                                                mContext.getString(R.string.state_switch_on)
                                            else
                                                mContext.getString(R.string.off),
                                            iconId = R.drawable.ic_device_three_switch_on3
                                        )
                                    } else {
                                        holder.setParams3Text(
                                            mContext,
                                            "",
                                            iconId = 0
                                        )
                                    }

                                    // `params3Card` is hidden after the third label is filled, so
                                    // the third value is not shown on these rows, three-way
                                    // switches included.
                                    holder.params3Card.visibility = View.GONE
                                }
                            }

                            17 -> {
                                holder.contentLayout.setOnClickListener(CurtainClickListener(item, holder))
                                // Byte 1 selects the label: 1, 2 and 3 map to up, down and stop.
                                // -1 is 0xFF as a byte, the position-mode marker that `onProgress`
                                // stores; in that case byte 2 holds the position, shown as a
                                // percentage.
                                when (item.sceneState[1]) {
                                    1.toByte() -> {
                                        holder.setParams1Text(
                                            mContext,
                                            getString(R.string.up),
                                            iconId = 0
                                        )
                                    }

                                    2.toByte() -> {
                                        holder.setParams1Text(
                                            mContext,
                                            getString(R.string.down),
                                            iconId = 0
                                        )
                                    }

                                    3.toByte() -> {
                                        holder.setParams1Text(
                                            mContext,
                                            getString(R.string.stop),
                                            iconId = 0
                                        )
                                    }

                                    (-1).toByte() -> {
                                        holder.setParams1Text(
                                            mContext,
                                            "${item.sceneState[2]}%",
                                            iconId = 0
                                        )
                                    }
                                }

                                holder.setParams2Text(
                                    mContext,
                                    "",
                                    iconId = 0
                                )

                                holder.setParams3Text(
                                    mContext,
                                    "",
                                    iconId = 0
                                )

                            }

                            else -> {
                                // Types with no panel get no click listener and no parameter area.
                                holder.contentLayout.setOnClickListener(null)
                                holder.hideParamsLayout()
                            }
                        }

                    }
                }
            }
        }

        /**
         * The item is typed Any but cast to ScheduleInfo on click. This listener is only attached
         * from the ScheduleInfo branch of the bind code.
         */
        inner class LightClickListener(
            private val item: Any,
            private val holder: RecyclerView.ViewHolder
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                // Chooses a three-way, two-way or single panel from the item's flags. Each panel
                // reads its start values from `sceneState` once, in its `init` block, and writes
                // changes into the same array while the dialog is open. Edits are therefore
                // already stored before `refresh` or `onReset` rebinds the row.
                val item = item

                item as ScheduleInfo

                // Refused edits show a message and open no dialog, leaving `sceneState` unchanged.
                if (item.isGatewayRemoteOnline) {
                    showMessage(R.string.remote_control_tip)
                    return
                }

                if (item.isThreeWayLightType) {
                    baseActivity.showTwoOrThreeWayDialog(
                        item.deviceName,
                        true,
                        object : MultiLightPanel() {

                            // The brightness fields are snapshots of the channel bytes taken when
                            // the panel is built and are not updated afterwards. The switch fields
                            // are raised to 1 when a level changes.
                            private var brightness1 = 0
                            private var brightness2 = 0
                            private var brightness3 = 0
                            private var switch1 = 0.toByte()
                            private var switch2 = 0.toByte()
                            private var switch3 = 0.toByte()

                            init {
                                val params = item.sceneState

                                // Masking with 0xFF turns the signed byte into 0 to 255. Example:
                                // a stored 0xC8 reads as 200 rather than -56.
                                brightness1 = params[1].toInt() and 0xFF
                                brightness2 = params[2].toInt() and 0xFF
                                brightness3 = params[3].toInt() and 0xFF

                                // A channel counts as on (0x01) whenever its byte is anything but
                                // the 0xFF off marker.
                                switch1 =
                                    if ((params[1].toInt() and 0xFF).toByte() != 0xFF.toByte()) 0x01.toByte() else 0x00.toByte()
                                switch2 =
                                    if ((params[2].toInt() and 0xFF).toByte() != 0xFF.toByte()) 0x01.toByte() else 0x00.toByte()
                                switch3 =
                                    if ((params[3].toInt() and 0xFF).toByte() != 0xFF.toByte()) 0x01.toByte() else 0x00.toByte()
                            }

                            // Each of the three switch callbacks clears one channel to 0xFF when
                            // the light it checks is reported off: this one checks light 1,
                            // `onLightSwitchChanged` light 2 and `onLightSwitchStop` light 3.
                            override fun updateLightSwitches(
                                isLight1On: Boolean,
                                isLight2On: Boolean,
                                isLight3On: Boolean
                            ) {
                                if (!isLight1On) {
                                    item.sceneState[1] = 0xFF.toByte()
                                }
                            }

                            override fun onLightSwitchChanged(
                                isLight1On: Boolean,
                                isLight2On: Boolean,
                                isLight3On: Boolean
                            ) {
                                if (!isLight2On) {
                                    item.sceneState[2] = 0xFF.toByte()
                                }
                            }

                            override fun onLightSwitchStop(
                                isLight1On: Boolean,
                                isLight2On: Boolean,
                                isLight3On: Boolean
                            ) {
                                if (!isLight3On) {
                                    item.sceneState[3] = 0xFF.toByte()
                                }
                            }

                            // The panel reads the starting levels of channels 1 to 3 through
                            // `getLightMode`, `getLightColor` and `getLightTemperature`, and the
                            // starting on/off bytes through `getLightBrightness1` to
                            // `getLightBrightness3`.
                            override fun getLightMode(): Int {
                                return brightness1
                            }

                            override fun getLightColor(): Int {
                                return brightness2
                            }

                            override fun getLightTemperature(): Int {
                                return brightness3
                            }

                            override fun getLightBrightness1(): Byte {
                                return switch1
                            }

                            override fun getLightBrightness2(): Byte {
                                return switch2
                            }


                            override fun getLightBrightness3(): Byte {
                                return switch3
                            }

                            // Moving a level slider writes the value into that channel's byte and
                            // turns the panel's switch for that channel on. This matches the list,
                            // where any value other than 0xFF counts as on. The Stop callback
                            // below performs the same write for the final value.
                            override fun onLightBrightness1Changed(brightness: Int) {
                                item.sceneState[1] = brightness.toByte()
                                lightSwitch1.setOn(true)

                                if (switch1 == 0.toByte()) {
                                    switch1 = 1.toByte()
                                }
                            }

                            override fun onLightBrightness1Stop(brightness: Int) {

                                item.sceneState[1] = brightness.toByte()
                                lightSwitch1.setOn(true)
                                if (switch1 == 0.toByte()) {
                                    switch1 = 1.toByte()
                                }


                            }

                            override fun onLightBrightness2Changed(brightness: Int) {
                                item.sceneState[2] = brightness.toByte()

                                lightSwitch2.setOn(true)
                                if (switch2 == 0.toByte()) {
                                    switch2 = 1.toByte()
                                }
                            }

                            override fun onLightBrightness2Stop(brightness: Int) {

                                item.sceneState[2] = brightness.toByte()
                                lightSwitch2.setOn(true)
                                if (switch2 == 0.toByte()) {
                                    switch2 = 1.toByte()
                                }


                            }

                            override fun onLightBrightness3Changed(brightness: Int) {
                                item.sceneState[3] = brightness.toByte()
                                lightSwitch3.setOn(true)
                                if (switch3 == 0.toByte()) {
                                    switch3 = 1.toByte()
                                }


                            }

                            override fun onLightBrightness3Stop(brightness: Int) {

                                item.sceneState[3] = brightness.toByte()
                                lightSwitch3.setOn(true)
                                if (switch3 == 0.toByte()) {
                                    switch3 = 1.toByte()
                                }

                            }

                            // Commits the panel's controls. A checked channel stores its slider
                            // progress after `clampLevel`; an unchecked channel stores 0xFF. The
                            // row is then rebound. Example: with switch 2 unchecked, byte 2
                            // becomes 0xFF and the list shows channel 2 as off.
                            override fun refresh() {
                                if (lightSwitch1.checked) {
                                    item.sceneState[1] =
                                        clampLevel(lightSeekBar1.getProgress()).toByte()
                                } else {
                                    item.sceneState[1] = 0xFF.toByte()
                                }

                                if (lightSwitch2.checked) {
                                    item.sceneState[2] =
                                        clampLevel(lightSeekBar2.getProgress()).toByte()
                                } else {
                                    item.sceneState[2] = 0xFF.toByte()
                                }

                                if (lightSwitch3.checked) {
                                    item.sceneState[3] =
                                        clampLevel(lightSeekBar3.getProgress()).toByte()
                                } else {
                                    item.sceneState[3] = 0xFF.toByte()
                                }

                                // The cast holds because these listeners are created only in the
                                // device-holder branch of the bind code.
                                notifyItemChanged((holder as SceneDeviceViewHolder).adapterPosition)
                            }
                        }
                    )
                } else if (item.isTwoWayLightType) {
                    // Same as the three-way panel, but it reads and writes only channels 1 and 2;
                    // byte 3 is left untouched.
                    baseActivity.showTwoOrThreeWayDialog(
                        item.deviceName,
                        false,
                        object : MultiLightPanel() {

                            private var brightness1 = 0
                            private var brightness2 = 0
                            private var switch1 = 0.toByte()
                            private var switch2 = 0.toByte()

                            init {
                                val params = item.sceneState

                                // Unsigned reads, as in the three-way panel: a stored 0xFF reads
                                // as 255.
                                brightness1 = params[1].toInt() and 0xFF
                                brightness2 = params[2].toInt() and 0xFF

                                switch1 =
                                    if ((params[1].toInt() and 0xFF).toByte() != 0xFF.toByte()) 0x01.toByte() else 0x00.toByte()
                                switch2 =
                                    if ((params[2].toInt() and 0xFF).toByte() != 0xFF.toByte()) 0x01.toByte() else 0x00.toByte()
                            }

                            override fun updateLightSwitches(
                                isLight1On: Boolean,
                                isLight2On: Boolean,
                                isLight3On: Boolean
                            ) {
                                if (!isLight1On) {
                                    item.sceneState[1] = 0xFF.toByte()
                                }
                            }

                            override fun onLightSwitchChanged(
                                isLight1On: Boolean,
                                isLight2On: Boolean,
                                isLight3On: Boolean
                            ) {
                                if (!isLight2On) {
                                    item.sceneState[2] = 0xFF.toByte()
                                }
                            }

                            override fun getLightMode(): Int {
                                return brightness1
                            }

                            override fun getLightColor(): Int {
                                return brightness2
                            }


                            override fun getLightBrightness1(): Byte {
                                return switch1
                            }

                            override fun getLightBrightness2(): Byte {
                                return switch2
                            }

                            override fun onLightBrightness1Changed(brightness: Int) {
                                item.sceneState[1] = brightness.toByte()
                                lightSwitch1.setOn(true)

                                if (switch1 == 0.toByte()) {
                                    switch1 = 1.toByte()
                                }
                            }

                            override fun onLightBrightness1Stop(brightness: Int) {

                                item.sceneState[1] = brightness.toByte()
                                lightSwitch1.setOn(true)
                                if (switch1 == 0.toByte()) {
                                    switch1 = 1.toByte()
                                }


                            }

                            override fun onLightBrightness2Changed(brightness: Int) {
                                item.sceneState[2] = brightness.toByte()

                                lightSwitch2.setOn(true)
                                if (switch2 == 0.toByte()) {
                                    switch2 = 1.toByte()
                                }
                            }

                            override fun onLightBrightness2Stop(brightness: Int) {

                                item.sceneState[2] = brightness.toByte()
                                lightSwitch2.setOn(true)
                                if (switch2 == 0.toByte()) {
                                    switch2 = 1.toByte()
                                }


                            }


                            // Commits channels 1 and 2 the same way as the three-way `refresh`:
                            // the clamped progress when checked, 0xFF when not, then a rebind.
                            override fun refresh() {
                                if (lightSwitch1.checked) {
                                    item.sceneState[1] =
                                        clampLevel(lightSeekBar1.getProgress()).toByte()
                                } else {
                                    item.sceneState[1] = 0xFF.toByte()
                                }

                                if (lightSwitch2.checked) {
                                    item.sceneState[2] =
                                        clampLevel(lightSeekBar2.getProgress()).toByte()
                                } else {
                                    item.sceneState[2] = 0xFF.toByte()
                                }

                                notifyItemChanged((holder as SceneDeviceViewHolder).adapterPosition)
                            }
                        }
                    )
                } else {
                    // The single panel reads byte 1 as an unsigned level and writes every level
                    // change straight back into byte 1. Nothing is committed on close; `onReset`
                    // only rebinds the row.
                    baseActivity.showSingleLightDialog(
                        false,
                        item.deviceName,
                        object : SingleLightPanel() {
                            private var brightnessMode: Int = 0

                            init {
                                val mode = item.sceneState[1]
                                brightnessMode = mode.toInt() and 0xff

                            }

                            override fun onBrightnessLevelChanged(
                                mode: Int
                            ) {
                                item.sceneState[1] = mode.toByte()
                            }

                            override fun onBrightnessStop(
                                mode: Int
                            ) {
                                val param = mode.toByte()
                                item.sceneState[1] = param
                            }

                            override fun getBrightnessLevel(): Int {
                                return brightnessMode
                            }

                            override fun onReset() {
                                notifyItemChanged((holder as SceneDeviceViewHolder).adapterPosition)
                            }
                        })
                }
            }
        }

        /**
         * Used for types 2, 50002 and 70002. The panel edits brightness in byte 1 and colour
         * temperature in bytes 2 and 3, the bytes the bind code shows as the percent and
         * temperature labels.
         */
        inner class ColorTempClickListener(
            private val item: Any,
            private val holder: RecyclerView.ViewHolder
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                val item = item

                item as ScheduleInfo

                if (item.isGatewayRemoteOnline) {
                    showMessage(R.string.remote_control_tip)
                    return
                }

                // The second argument is false here and true in `ColorClickListener`, the only
                // difference in how the two listeners open the picker.
                baseActivity.showColorPickerDialog(
                    item.deviceName,
                    false,
                    false,
                    object : ColorLightPanel() {

                        private var brightness = 0
                        private var colorTempValue = 0

                        private var colorTempRange = 0

                        // Start values come from `sceneState`: the brightness as an unsigned byte,
                        // the temperature combined from bytes 3 and 2 in the same order the bind
                        // code uses, and the range from the item.
                        init {
                            val params = item.sceneState
                            val value = params[1]
                            brightness = value.toInt() and 0xff
                            colorTempValue =
                                ByteUtils.toShortBigEndian(byteArrayOf(params[3], params[2]))
                            colorTempRange = item.colorTemperatureRange
                        }

                        // `getCurrentRgbColor` returns the brightness and `getBrightnessLevel` the
                        // temperature value; the panel reads both under these names.
                        override fun getCurrentRgbColor(): Int {
                            return brightness
                        }

                        override fun getBrightnessLevel(): Int {
                            return colorTempValue
                        }

                        // Writes the level into byte 1 with `Int.toByte`, which keeps only the low
                        // 8 bits.
                        override fun setBrightnessLevel(brightnessLevel: Int) {
                            item.sceneState[1] = brightnessLevel.toByte()
                        }

                        override fun getColorTemperatureScale(): Int {
                            return colorTempRange
                        }

                        override fun onBrightnessStop(value: Int) {
                            setBrightnessLevel(value)
                        }

                        override fun onColorTemperatureStop(
                            value: Int
                        ) {
                            // Element `[1]` of `levelToBytes` goes into byte 2 and element `[0]`
                            // into byte 3, mirroring the `[byte 3, byte 2]` order used when the
                            // value is read back.
                            val levelBytes = ByteUtils.levelToBytes(value)
                            item.sceneState[2] = levelBytes[1]
                            item.sceneState[3] = levelBytes[0]
                        }

                        // Stores the temperature seek bar's progress the same way as
                        // `onColorTemperatureStop`, then rebinds. Brightness is not re-read here;
                        // it was written when it changed.
                        override fun refresh() {
                            val progress = colorTemperatureSeekBar.getProgress()
                            val levelBytes = ByteUtils.levelToBytes(progress)
                            item.sceneState[2] = levelBytes[1]
                            item.sceneState[3] = levelBytes[0]
                            notifyItemChanged((holder as SceneDeviceViewHolder).adapterPosition)
                        }
                    }
                )
            }
        }

        inner class CurtainClickListener(
            private val item: Any,
            private val holder: RecyclerView.ViewHolder
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                val item = item

                item as ScheduleInfo

                if (item.isGatewayRemoteOnline) {
                    showMessage(R.string.remote_control_tip)
                    return
                }

                // The second argument is true for items flagged with the hand-pull-and-reverse
                // feature and for every group.
                baseActivity.showCurtainDialog(
                    item.deviceName,
                    item.isHasHandPullAndReverseFunctionCurtain || item.isGroup,
                    object : CurtainBase() {
                        private var curtainState: Byte = 3
                        private var curtainPosition: Int = 0

                        init {

                            val oldParams = item.sceneState
                            // A byte 1 of 0xFF marks position mode. The panel then starts in mode
                            // 3 with the position from byte 2; otherwise it starts in the stored
                            // mode with position 0. Example: bytes 1 and 2 of 0xFF and 40 give
                            // mode 3 and position 40; 2 and 40 give mode 2 and position 0.
                            curtainState =
                                if (oldParams[1] != 0xFF.toByte()) oldParams[1] else 3.toByte()
                            curtainPosition =
                                if (oldParams[1] == 0xFF.toByte()) oldParams[2].toInt() else 0
                        }

                        override fun getPosition(): Int {
                            return curtainPosition
                        }

                        override fun getMode(): Byte {
                            return curtainState
                        }

                        /**
                         * 按位置控制：模式字节置 0xFF，位置写入第 2 字节
                         */
                        override fun onProgress(position: Int) {
                            val params = item.sceneState
                            params[1] = 0xff.toByte()
                            params[2] = position.toByte()

                        }

                        /**
                         * 开
                         */
                        override fun onOpenClick() {
                            // Open, stop and close write 1, 3 and 2 into byte 1, the values the
                            // bind code labels up, stop and down. Any of them also leaves position
                            // mode, since byte 1 is no longer 0xFF.
                            item.sceneState[1] = 1.toByte()
                        }

                        /**
                         * 停
                         */
                        override fun onStopClick() {
                            item.sceneState[1] = 3.toByte()
                        }

                        /**
                         * 关
                         */
                        override fun onCloseClick() {
                            item.sceneState[1] = 2.toByte()
                        }

                        // Rebinds the row so its label shows the mode or position just stored.
                        override fun onReset() {
                            notifyItemChanged((holder as SceneDeviceViewHolder).adapterPosition)
                        }
                    }
                )
            }
        }

        inner class ThreeSwitchClickListener(
            private val item: Any,
            private val holder: RecyclerView.ViewHolder
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                val item = item

                item as ScheduleInfo

                if (item.isGatewayRemoteOnline) {
                    showMessage(R.string.remote_control_tip)
                    return
                }

                // The second argument is the item's `isThreeSwitch` flag. The panel's starting
                // states are snapshotted from bytes 2, 3 and 4, and each switch callback writes 1
                // or 0 into one of those bytes.
                baseActivity.showDeviceSwitchDialog(
                    item.deviceName,
                    item.isThreeSwitch(),
                    object : SwitchBase() {
                        private var switch2State = 0.toByte()
                        private var switch3State = 0.toByte()
                        private var switch4State = 0.toByte()

                        // `getStateOne`, `getStateTwo` and `getStateThree` return bytes 2, 3 and 4
                        // as they were when the dialog opened, not as later callbacks change them.
                        init {
                            val params = item.sceneState
                            switch2State = params[2]
                            switch3State = params[3]
                            switch4State = params[4]
                        }

                        override fun getStateOne(): Byte {
                            return switch2State
                        }

                        override fun getStateTwo(): Byte {
                            return switch3State
                        }

                        override fun getStateThree(): Byte {
                            return switch4State
                        }

                        // Rebinding refreshes the three on/off labels from the bytes the switch
                        // callbacks wrote.
                        override fun onReset() {
                            notifyItemChanged((holder as SceneDeviceViewHolder).adapterPosition)
                        }

                        override fun onSwitchOne(state: Boolean) {
                            item.sceneState[2] = if (state) 1.toByte() else 0.toByte()
                        }

                        override fun onSwitchTwo(state: Boolean) {
                            item.sceneState[4] = if (state) 1.toByte() else 0.toByte()
                        }

                        override fun onSwitchThree(state: Boolean) {
                            item.sceneState[3] = if (state) 1.toByte() else 0.toByte()
                        }
                    }
                )
            }
        }

        inner class ColorClickListener(
            private val item: Any,
            private val holder: RecyclerView.ViewHolder
        ) : View.OnClickListener {
            /**
             * Used for type 13. Brightness goes to byte 1, and the colour goes to bytes 2 to 5,
             * either as a temperature with bytes 4 and 5 zeroed or as an xy pair. Which of those
             * was written last decides the form the row shows.
             */
            override fun onClick(v: View) {
                val item = item

                item as ScheduleInfo

                if (item.isGatewayRemoteOnline) {
                    showMessage(R.string.remote_control_tip)
                    return
                }
                baseActivity.showColorPickerDialog(
                    item.deviceName,
                    true,
                    false,
                    object : ColorLightPanel() {

                        private var brightness = 0
                        private var colorValue = 0
                        private var colorRange = 0

                        // Start values are read as in `ColorTempClickListener`: brightness
                        // unsigned from byte 1, and a value combined from bytes 3 and 2. Bytes 4
                        // and 5 are not read here.
                        init {
                            val params = item.sceneState
                            val value = params[1]
                            brightness = value.toInt() and 0xff
                            colorValue =
                                ByteUtils.toShortBigEndian(byteArrayOf(params[3], params[2]))
                            colorRange = item.colorTemperatureRange
                        }

                        override fun getCurrentRgbColor(): Int {
                            return brightness
                        }

                        override fun getBrightnessLevel(): Int {
                            return colorValue
                        }

                        override fun setBrightnessLevel(
                            brightnessLevel: Int
                        ) {
                            item.sceneState[1] = brightnessLevel.toByte()

                        }

                        override fun getColorTemperatureScale(): Int {
                            return colorRange
                        }

                        override fun onBrightnessStop(
                            value: Int
                        ) {
                            setBrightnessLevel(value)
                        }

                        // Stores the two values as two-byte pairs, in bytes 2 and 3 and in bytes 4
                        // and 5, with element `[1]` going to the lower index. This is the layout
                        // the bind code reads x and y from.
                        override fun onRgbChanged(red: Int, green: Int) {
                            val redBytes = ByteUtils.intToBytesBigEndian(red)
                            val greenBytes = ByteUtils.intToBytesBigEndian(green)
                            item.sceneState[2] = redBytes[1]
                            item.sceneState[3] = redBytes[0]
                            item.sceneState[4] = greenBytes[1]
                            item.sceneState[5] = greenBytes[0]
                        }

                        // Zeroing bytes 4 and 5 puts the row into its colour-temperature form on
                        // the next bind, whatever xy pair was there before.
                        override fun onColorTemperatureStop(value: Int) {
                            val levelBytes = ByteUtils.levelToBytes(value)
                            item.sceneState[2] = levelBytes[1]
                            item.sceneState[3] = levelBytes[0]
                            item.sceneState[4] = 0
                            item.sceneState[5] = 0
                        }

                        // Only rebinds; every value was already written when it changed.
                        override fun refresh() {
                            notifyItemChanged((holder as SceneDeviceViewHolder).adapterPosition)
                        }

                        // Only the RGB values are used; `mode`, `transitionTime` and `effectParam`
                        // are ignored.
                        override fun applyColorState(
                            mode: Int,
                            transitionTime: Int,
                            effectParam: Int,
                            red: Int,
                            green: Int,
                            blue: Int
                        ) {
                            // The RGB value is converted to an xy pair, stored as x in bytes 2 and
                            // 3 and y in bytes 4 and 5. The bind code reads the pair back from the
                            // same bytes and converts it to RGB for display.
                            val rValue = ByteUtils.rgbToXy(red, green, blue)
                            val xBytes = ByteUtils.intToBytesBigEndian(rValue[0])
                            val yBytes = ByteUtils.intToBytesBigEndian(rValue[1])
                            item.sceneState[2] = xBytes[1]
                            item.sceneState[3] = xBytes[0]
                            item.sceneState[4] = yBytes[1]
                            item.sceneState[5] = yBytes[0]

                        }
                    }
                )
            }
        }
    }

    /**
     * Gives the click code inside the adapter access to the adapter for full refreshes. Like
     * `adapter` itself, it throws if called before `onViewCreated`.
     */
    fun requireAdapter(): DeviceAdapter {
        return adapter
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }

}
