/*
 * An Android screen that creates a new group (mode 1) or edits an existing one (mode 0), chosen by
 * the "Type" intent extra. createLayout binds every view by id. onCreate reads the intent, loads
 * the gateway and member devices in edit mode, and sets visibility and click listeners for each
 * mode. Results from other screens and from the gateway arrive as EventBus events that replace the
 * gateway, the group or the selected device list. During a submit, OperationTracker drives a
 * loading dialog from the operation index in progress events and calls deviceFinder.assignDevices
 * once the index reaches the end of operationList.
 */
package com.soldavel.lms.activity.Group

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.bean.EnabledHolder
import app.bean.GroupHolder
import app.bean.GroupUpdateEvent
import app.bean.IndexHolder2
import app.bean.VersionRecord
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.group.ui.GroupDeleteClickListener
import app.group.ui.GroupIconPickClickListener
import app.group.ui.GroupNameTextWatcher
import app.model.holder.GroupListBox
import app.util.DeviceFormatters
import app.ui.binding.GroupEditBinding
import app.ui.binding.ToolbarCardBinding
import app.ui.control.LoadingDialogHolder
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.GroupEditClickListener
import unnamed.GroupEditClickListener2
import unnamed.GroupErrorRunnable

class GroupAddOrEditActivity : BaseActivity() {
    lateinit var ui: GroupEditBinding
    /**
     * Stays -1 until read from the intent; 1 is the add flow and 0 the edit flow, as the branches
     * in onCreate and updateGroupTypeUi treat them.
     */
    var groupMode = -1
    /**
     * Normalized type code written only by updateGroupTypeUi; several input codes collapse to one
     * stored value, e.g. both 4 and 40001 store 40001.
     */
    var groupType = 1
    var gateway = Gateway()
    var editedGroup = DeviceInfo()
    /**
     * Replaced as a whole list by onSelectDeviceBackEvent; in add mode it is emptied whenever the
     * type changes.
     */
    var selectedDevices = ArrayList<DeviceInfo>()
    /**
     * Holds the edit-mode membership as loaded in onCreate and is handed to assignDevices, so it
     * must not follow later selection changes.
     */
    var originalDevices = ArrayList<DeviceInfo>()
    var isBusy: Boolean = false
    var isDirty = false
    /**
     * While false, isGroupNameChanged reports no change whatever the field holds.
     */
    var hasLoadedName = false
    private var originalGroupName = ""
    var groupKind: Byte = -1
    /**
     * Passed to addDeviceToGroup in submitGroupEdit and indexed by updateProgress; cleared in
     * onDestroy.
     */
    val operationList = ArrayList<DeviceInfo>()
    var operationTracker: OperationTracker? = null
    override fun createLayout(): ViewBinding {
        // Inflated with no parent and attachToRoot false, so the returned root is the layout's own
        // top view.
        val view = layoutInflater.inflate(R.layout.activity_group_edit, null, false)
        // Id of the view being looked up; reported if the layout lacks it
        var missingId = R.id.group_addr_image
        // A do-while(false) with a labeled break acts as a single-pass block: the first missing
        // view breaks out with missingId still holding that id, and the success path returns from
        // inside.
        bind@ do {
            val groupAddrImage = view.findViewById<ImageView>(missingId) ?: break@bind
            missingId = R.id.group_address_layout
            val groupAddressLayout = view.findViewById<FrameLayout>(missingId) ?: break@bind
            missingId = R.id.group_address_tv
            val groupAddressTv = view.findViewById<TextView>(missingId) ?: break@bind
            missingId = R.id.group_belong_gateway_name_tv
            val groupBelongGatewayNameTv = view.findViewById<TextView>(missingId) ?: break@bind
            missingId = R.id.group_belong_gateway_layout
            val groupBelongGatewayLayout = view.findViewById<FrameLayout>(missingId) ?: break@bind
            missingId = R.id.group_belong_or_select_gateway_tv
            val groupBelongOrSelectGatewayTv = view.findViewById<TextView>(missingId) ?: break@bind
            missingId = R.id.group_delete_layout
            val groupDeleteLayout = view.findViewById<FrameLayout>(missingId) ?: break@bind
            missingId = R.id.group_name_edit_tv
            val groupNameEditTv = view.findViewById<EditText>(missingId) ?: break@bind
            missingId = R.id.group_select_gateway_layout
            val groupSelectGatewayLayout = view.findViewById<FrameLayout>(missingId) ?: break@bind
            missingId = R.id.group_select_gateway_image
            val groupSelectGatewayImage = view.findViewById<ImageView>(missingId) ?: break@bind
            missingId = R.id.group_select_type_image
            val groupSelectTypeImage = view.findViewById<ImageView>(missingId) ?: break@bind
            missingId = R.id.group_setting_params_layout
            val groupSettingParamsLayout = view.findViewById<FrameLayout>(missingId) ?: break@bind
            missingId = R.id.group_setting_params_tv
            val groupSettingParamsTv = view.findViewById<TextView>(missingId) ?: break@bind
            missingId = R.id.group_type_image
            val groupTypeImage = view.findViewById<ImageView>(missingId) ?: break@bind
            missingId = R.id.group_icon_layout
            val groupIconLayout = view.findViewById<FrameLayout>(missingId) ?: break@bind
            missingId = R.id.group_type_tv
            val groupTypeTv = view.findViewById<TextView>(missingId) ?: break@bind
            missingId = R.id.group_tip_tv
            val groupTipTv = view.findViewById<TextView>(missingId) ?: break@bind
            missingId = R.id.toolbar
            val toolbar = view.findViewById<View>(missingId) ?: break@bind
            val toolbarCardBinding = ToolbarCardBinding.bind(toolbar)
            val bind = GroupEditBinding(
                view as LinearLayout,
                groupAddrImage,
                groupAddressLayout,
                groupAddressTv,
                groupBelongGatewayNameTv,
                groupBelongGatewayLayout,
                groupBelongOrSelectGatewayTv,
                groupDeleteLayout,
                groupNameEditTv,
                groupSelectGatewayLayout,
                groupSelectGatewayImage,
                groupSelectTypeImage,
                groupSettingParamsLayout,
                groupSettingParamsTv,
                groupTypeImage,
                groupIconLayout,
                groupTypeTv,
                groupTipTv,
                toolbarCardBinding
            )
            // ui is lateinit, so any access to it before this assignment throws.
            this.ui = bind

            return bind
        } while (false)
        // The resource name of the last id tried goes into the exception, which names the first
        // view the layout lacks.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.groupMode = this.intent.getIntExtra("Type", -1)
        // finish only schedules closing; the rest of onCreate still runs with mode -1, which skips
        // every mode branch but still sets up the toolbar and the shared listeners.
        if (this.groupMode == -1) {
            showToast(this, R.string.group_flag_error)
            this.finish()
        }
        // Edit mode expects the group as a serialized DeviceInfo; its gatewayInfoIndex selects the
        // gateway, and the screen closes when no gateway matches.
        if (this.groupMode == 0 && this.intent.hasExtra("Group")) {
            this.editedGroup = this.intent.getSerializableExtra("Group") as DeviceInfo
            val gatewayByIndex =
                this.settings!!.findBook(this.editedGroup.gatewayInfoIndex)
            if (gatewayByIndex != null) {
                this.gateway = gatewayByIndex
            } else {
                this.finish()
            }
        }
        if (this.groupMode == 1) {
            ui.toolbarCard.toolbar.setCenterTitleText(this.getString(R.string.group_add))
        } else if (this.groupMode == 0) {
            ui.toolbarCard.toolbar.setCenterTitleText(this.getString(R.string.group_edit))
        }

        ui.toolbarCard.toolbar.setLeftText(this.getString(R.string.cancel))
        ui.toolbarCard.toolbar.setLeftBackClickListener(GroupEditClickListener(0, this))
        ui.toolbarCard.toolbar.setRightSaveText(this.getString(R.string.save))
        ui.toolbarCard.toolbar.setRightSaveClickListener(GroupEditClickListener(1, this))
        // Add mode hides parameters, delete and address, since no group exists yet to configure.
        if (this.groupMode == 1) {
            ui.groupSettingParamsLayout.visibility = View.GONE
            ui.groupDeleteLayout.visibility = View.GONE
            ui.groupAddressLayout.visibility = View.GONE
            ui.groupBelongOrSelectGatewayTv.text = this
                .getString(R.string.group_select_gateway)
        } else if (this.groupMode == 0) {
            // Captured once here so isGroupNameChanged can compare the field against the name
            // shown at load.
            this.originalGroupName = this.editedGroup.getDisplayName(this)
            ui.groupSelectTypeImage.visibility = View.GONE
            ui.groupSelectGatewayImage.visibility = View.GONE
            ui.groupAddressLayout.visibility = View.VISIBLE
            ui.groupSettingParamsLayout.visibility = View.VISIBLE
            ui.groupDeleteLayout.visibility = View.VISIBLE
            // The group address is shown as hex text.
            ui.groupAddressTv.text = ByteUtils.toHexString(this.editedGroup.deviceAddress)
            ui.groupBelongOrSelectGatewayTv.text = this
                .getString(R.string.group_belong_to_gateway)
            ui.groupBelongGatewayNameTv.text = this
                .editedGroup.getBelongGatewayName()
            ui.groupNameEditTv.setText(this.editedGroup.getDisplayName(this))
            // updateGroupTypeUi sets groupType first, so the check below sees the normalized code:
            // a deviceType of 4 becomes 40001 and hides the parameters row.
            this.updateGroupTypeUi(this.editedGroup.deviceType)
            if (this.groupType == 40001) {
                ui.groupSettingParamsLayout.visibility = View.GONE
            }
        }

        if (this.groupMode == 0) {
            // Each matching device goes into both lists, so originalDevices keeps the starting
            // membership after selectedDevices is replaced.
            for (device in this.settings!!.listMatching(this.editedGroup)) {
                this.originalDevices.add(device)
                this.selectedDevices.add(device)
            }
        }
        // Only add mode lets the user pick an icon and a gateway; edit mode instead gets the
        // parameters and delete actions.
        if (this.groupMode == 1) {
            ui.groupIconLayout.setOnClickListener(GroupIconPickClickListener(this))
            ui.groupBelongGatewayLayout.setOnClickListener(GroupEditClickListener2(0, this))
        } else if (this.groupMode == 0) {
            // A DALI group hides the parameters row, but the listener below is still attached to
            // it.
            if (this.editedGroup.isDaliGroup) {
                ui.groupSettingParamsLayout.visibility = View.GONE
            }
            ui.groupSettingParamsLayout.setOnClickListener(GroupEditClickListener2(1, this))
            ui.groupDeleteLayout.setOnClickListener(GroupDeleteClickListener(this))
        }
        ui.groupNameEditTv.addTextChangedListener(GroupNameTextWatcher(this))
        // Attached in every mode, including the unhandled -1 case.
        ui.groupSelectGatewayLayout.setOnClickListener(GroupEditClickListener2(2, this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the tracker makes later progress events return early instead of touching a
        // closed dialog.
        this.operationTracker = null
        this.operationList.clear()
    }

    /**
     * With the default posting thread mode this runs on the publisher's thread; updateProgress
     * moves its view work onto the UI thread itself.
     */
    @Subscribe
    @Suppress("unused")
    fun onGroupAddOrRemoveDeviceBackEvent(event: IndexHolder2) {
        val tracker = operationTracker ?: return
        tracker.operationIndex = event.id
        tracker.updateProgress()
    }

    /**
     * MAIN thread mode lets the toast and finish run directly on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    internal fun onGroupDeleteEvent(event: EnabledHolder) {
        if (event.isEnabled) {
            showToast(this, R.string.group_delete_success)
            this.finish()
            return
        }

        val string = this.getString(R.string.modifyFail)
        showShortToast(this, string)
    }

    @Subscribe
    @Suppress("unused")
    internal fun onGroupEditGroupBackEvent(event: VersionRecord) {
        // stmVersion carries the operation index and ccVersion a status code; the branches below
        // are chosen by those codes and isFlag.
        val tracker = operationTracker ?: return
        tracker.operationIndex = event.stmVersion

        // Traced cases: isFlag with ccVersion 3 posts runnable 0, isFlag with 4 posts runnable 1;
        // no flag with 4 posts runnable 2, dismisses the dialog, posts GroupUpdateEvent and closes
        // the screen.
        if (event.isFlag) {
            if (event.ccVersion == 3) {
                this.runOnUiThread(GroupErrorRunnable(0, tracker))
            } else if (event.ccVersion == 4) {
                this.runOnUiThread(GroupErrorRunnable(1, tracker))
            }
        } else if (event.ccVersion == 4) {
            this.runOnUiThread(GroupErrorRunnable(2, tracker))
            tracker.dialog!!.dismiss()
            this.postEvent(GroupUpdateEvent())
            this.finish()
        }

        // Progress is refreshed for every code except 4, e.g. ccVersion 3 with isFlag posts
        // runnable 0 and then updates the dialog.
        if (event.ccVersion != 4) {
            tracker.updateProgress()
        }
    }

    @Subscribe
    fun onGroupUpdateEvent(event: GroupHolder) {
        this.editedGroup = event.group
    }

    @Subscribe
    @Suppress("unused")
    fun onSelectDeviceBackEvent(event: GroupListBox) {
        // The event's list becomes the selection itself rather than being copied into the existing
        // list.
        this.selectedDevices = event.list
    }

    @Suppress("unused")
    @Subscribe
    fun onSelectGatewayBackEvent(gateway: Gateway) {
        // The gateway is stored on the posting thread; the lambda reads this.gateway when it runs,
        // so it shows the latest value.
        this.gateway = gateway
        this.runOnUiThread {
            ui.groupBelongGatewayNameTv.text = ByteUtils.bytesToString(this.gateway.gatewayName)
        }
    }

    /**
     * Maps a type code to an icon, a label and a stored groupType; codes not listed leave the
     * icon, label and groupType unchanged.
     */
    fun updateGroupTypeUi(typeCode: Int) {

        when (typeCode) {
            1 -> {
                ui.groupTypeImage.setImageResource(R.drawable.img_lamp)
                ui.groupTypeTv.text = this.getString(R.string.img_lamp)
                this.groupType = 1
            }

            2 -> {
                ui.groupTypeImage.setImageResource(R.drawable.img_curtain)
                ui.groupTypeTv.text = this.getString(R.string.img_curtain)
                this.groupType = 2
            }

            3 -> {
                ui.groupTypeImage.setImageResource(R.drawable.img_all)
                ui.groupTypeTv.text = this.getString(R.string.group_light_all)
                this.groupType = 3
            }

            4, 40001 -> {
                ui.groupTypeImage.setImageResource(R.drawable.radiant_floor_heating)
                ui.groupTypeTv.text = this.getString(R.string.img_radiant_floor)
                this.groupType = 40001
            }

            // Codes 6 and 7 share the scene icon and label but store different group types.
            6, 60001 -> {
                ui.groupTypeImage.setImageResource(R.drawable.img_sence)
                ui.groupTypeTv.text = this.getString(R.string.img_scene)
                this.groupType = 60001
            }

            7, 70001 -> {
                ui.groupTypeImage.setImageResource(R.drawable.img_sence)
                ui.groupTypeTv.text = this.getString(R.string.img_scene)
                this.groupType = 70001
            }

            // In edit mode the switch icon follows the group's three- or two-switch flags, falling
            // back to the single switch; add mode always shows the single switch.
            12 -> {
                if (this.groupMode == 0) {
                    if (this.editedGroup.isThreeSwitch) {
                        ui.groupTypeImage.setImageResource(R.drawable.img_switch_3)
                    } else if (this.editedGroup.isTwoSwitch) {
                        ui.groupTypeImage.setImageResource(R.drawable.img_switch_2)
                    } else {
                        ui.groupTypeImage.setImageResource(R.drawable.img_switch_1)
                    }
                } else {
                    ui.groupTypeImage.setImageResource(R.drawable.img_switch_1)
                }
                ui.groupTypeTv.text = this.getString(R.string.img_switch)
                this.groupType = 12
            }

            13 -> {
                ui.groupTypeImage.setImageResource(DeviceFormatters.rgbGroupOffIcon())
                ui.groupTypeTv.text = this.getString(R.string.img_ac)
                this.groupType = 13
            }

            17 -> {
                ui.groupTypeImage.setImageResource(R.drawable.device_ezycom)
                ui.groupTypeTv.text = this.getString(R.string.ezycom)
                this.groupType = 17

            }

            50002 -> {
                ui.groupTypeImage.setImageResource(R.drawable.img_curtain)
                ui.groupTypeTv.text = this.getString(R.string.rs485_curtain_curtain2)
                this.groupType = 50002
            }

            40002 -> {
                ui.groupTypeImage.setImageResource(R.drawable.img_lamp)
                ui.groupTypeTv.text = this.getString(R.string.dali)
                this.groupType = 40002
            }
        }
        // In add mode any call, even with an unmatched code, empties the selection so devices
        // chosen for another type are dropped; the edit-mode call in onCreate keeps the loaded
        // members.
        if (this.groupMode == 1) {
            this.selectedDevices.clear()
        }
    }

    @Suppress("JoinDeclarationAndAssignment")
    inner class OperationTracker : LoadingDialogHolder() {
        @JvmField
        val activity = this@GroupAddOrEditActivity
        /**
         * Set from the return value of addDeviceToGroup in submitGroupEdit.
         */
        var totalOperations = 0
        var operationIndex = 0

        /**
         * Builds the dialog title from the current entry's operationType and a counter only for
         * types 1 and 2, then pushes both to the views.
         */
        fun updateProgress() {

            val titleBuilder = StringBuilder()

            val progressBuilder = StringBuilder()
            var showTitle = false

            // When the index fails the range check or no operations were counted, both builders
            // stay empty: the title is hidden and the message is blank.
            if (ByteUtils.inRange(this.operationIndex, 0, operationList.size - 1) && totalOperations >= 1) {
                val operationType = this@GroupAddOrEditActivity.operationList[this.operationIndex].operationType
                when (operationType) {
                    1 -> {
                        titleBuilder.append(this@GroupAddOrEditActivity.getString(R.string.group_add_offline_device))
                        titleBuilder.append(this@GroupAddOrEditActivity.getString(R.string.group_add_offline_title))
                        showTitle = true
                    }
                    2 -> {
                        titleBuilder.append(this@GroupAddOrEditActivity.getString(R.string.group_delete_offline_device))
                        titleBuilder.append(this@GroupAddOrEditActivity.getString(R.string.group_add_offline_title))
                        showTitle = true
                    }
                    3 -> {
                        titleBuilder.append(this@GroupAddOrEditActivity.getString(R.string.group_add_offline_device))
                        titleBuilder.append(this@GroupAddOrEditActivity.getString(R.string.add_device_offline_tips))
                    }
                    4 -> {
                        titleBuilder.append(this@GroupAddOrEditActivity.getString(R.string.group_add_device))
                    }
                    else -> {
                        titleBuilder.append(this@GroupAddOrEditActivity.getString(R.string.group_edit_data_tips))
                    }
                }
            }

            // E.g. operationIndex 2 and totalOperations 7 give "2 / 7".
            if (showTitle) {
                progressBuilder.append(this.operationIndex)
                progressBuilder.append(" / ")
                progressBuilder.append(this.totalOperations)
            }
            // Text is built on the calling thread; only view changes go through runOnUiThread.
            this@GroupAddOrEditActivity.runOnUiThread {
                val title = titleBuilder.toString()
                if (TextUtils.isEmpty(title)) {
                    titleTv!!.visibility = android.view.View.GONE
                } else {
                    titleTv!!.visibility = android.view.View.VISIBLE
                    titleTv!!.text = title
                }

                messageTv!!.text = progressBuilder.toString()
                // The bar receives the raw index; its maximum is not set in this method.
                progressBar!!.progress = this.operationIndex

            }
            // Fires once the index reaches the last entry or beyond: with 4 entries it fires at
            // index 3 or higher, and with an empty list on every call.
            if (operationList.size - this.operationIndex <= 1) {
                settings!!.deviceFinder.assignDevices(gateway, editedGroup, groupMode, originalDevices)
            }
        }

        /**
         * The name is trimmed before being sent, and the count returned becomes the denominator of
         * the progress text.
         */
        fun submitGroupEdit() {
            this.totalOperations = this@GroupAddOrEditActivity.settings!!.deviceFinder.addDeviceToGroup(
                this@GroupAddOrEditActivity.gateway,
                this@GroupAddOrEditActivity.editedGroup,
                this@GroupAddOrEditActivity.ui.groupNameEditTv.text.toString().trim(),
                this@GroupAddOrEditActivity.groupKind,
                this@GroupAddOrEditActivity.operationList
            )
        }

    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Compares the untrimmed field text exactly, so original "Hall" against typed "Hall " counts
     * as changed even though submitGroupEdit trims it.
     */
    fun isGroupNameChanged(): Boolean {
        if (this.hasLoadedName) {
            val s1 = this.originalGroupName
            val h = this.ui.groupNameEditTv
            if (s1 != h.text.toString()) {
                return true
            }
        }
        return false
    }
}
