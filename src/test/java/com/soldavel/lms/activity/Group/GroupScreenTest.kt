package com.soldavel.lms.activity.Group

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gateway.handler.GatewayManager
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity
import com.soldavel.lms.activity.LoginToMain
import com.soldavel.lms.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.GatewayStandIn
import java.time.Duration
import standin.GroupFrames
import standin.GatewayState
import testing.AppGateway

/**
 * Groups, after login as Admin against the stand-in, which keeps two single-colour lamps. One class a
 * job, so that each starts the app in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class GroupScreenTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected val lamps = listOf(GatewayState.Device(byteArrayOf(0, 1), 1, "Lamp 1"), GatewayState.Device(byteArrayOf(0, 2), 1, "Lamp 2"))
    protected lateinit var main: MainActivity

    /** The view showMessageDialog gives the dialog's onClose (its positive button). */
    protected val messageDialogOk = 2131296628

    @Before
    fun loginToMain() {
        // The lamps must be in the state before login, so that the download after login carries
        // them to the app.
        standIn.state.devices.addAll(lamps)
        main = LoginToMain.start(standIn)
        // Timeout 0 only checks frames already received, so the block stays null until the
        // sub-account query arrives; the tests start once it has arrived and the loading dialog is
        // gone.
        AppGateway.waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    @After
    fun stop() {
        standIn.stop()
    }

    /** The add screen as the settings tab opens it, with the gateway picked the way the user does and the name typed. */
    protected fun addScreen(name: String): GroupAddOrEditActivity {
        main.miscFragment.binding!!.addGroupLayout.performClick()
        val add = started<GroupAddOrEditActivity>(main)
        add.ui.groupBelongGatewayLayout.performClick()
        val select = started<SelectGatewayActivity>(add)
        rows(select.ui.recyclerView, 1)[0].findViewById<View>(R.id.gatewayItemLayout).performClick()
        assertEquals(standIn.state.name, add.ui.groupBelongGatewayNameTv.text.toString())
        add.ui.groupNameEditTv.setText(name)
        return add
    }

    /**
     * Reified, so T::class.java is available. The next started intent is consumed and checked
     * against T, then the screen is built with that intent and run through setup().
     */
    protected inline fun <reified T : Activity> started(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    protected fun rows(list: RecyclerView, count: Int) = AppGateway.rows(list, count)

    /**
     * Depth-first search that returns the first RecyclerView under view, or null if there is none.
     */
    protected fun recycler(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) recycler(view.getChildAt(i))?.let { return it }
        return null
    }

    protected fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** Waits for the toast, letting the screens' delayed checks run as time passes. */
    protected fun toast(text: String) = AppGateway.waitFor("the toast $text") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        ShadowToast.getTextOfLatestToast()?.takeIf { it == text }
    }
}

class GroupJobTest : GroupScreenTest() {
    @Test
    fun groupMadeWithTwoLampsRenamedALampTakenOutItsParametersSetAndDeleted() {
        val add = addScreen("Hall lights")
        // groupSelectGatewayLayout is the entry that opens the device picker here.
        add.ui.groupSelectGatewayLayout.performClick()
        val pick = started<GroupSelectDevicesActivity>(add)
        // Each tap on a row's layout ticks that lamp; the note then shows how many are ticked.
        for (row in rows(pick.ui.list, 2)) row.findViewById<View>(R.id.deviceWithCheckBoxLayout).performClick()
        assertEquals("2", pick.ui.note.text.toString())
        pick.ui.toolbar.toolbar.rightSaveView.performClick()
        assertEquals(2, add.selectedDevices.size)
        add.ui.toolbarCard.toolbar.rightSaveView.performClick()
        val group = AppGateway.waitFor("the group kept at the gateway with both lamps", 20000) {
            standIn.state.groups.singleOrNull()?.takeIf { it.devices.size == 2 }
        }
        AppGateway.waitFor("the add screen closed") { add.isFinishing.takeIf { it } }
        assertEquals("Hall lights", group.name)
        // The lamps' group ids are unsigned 16-bit values. For example, address bytes 0x80 0x01
        // read as the short -32767, and masking with 0xFFFF gives 32769.
        val id = ByteUtils.toShortBigEndian(group.address).toInt() and 0xFFFF
        assertTrue(lamps.all { it.groupIds == setOf(id) })

        // the group list of the settings tab shows it with its two members; a tap opens it for editing
        main.miscFragment.binding!!.editGroupLayout.performClick()
        val list = started<GroupListActivity>(main)
        // The list is found by searching the window's views, not through a field of the screen.
        val listView = recycler(list.window.decorView)!!
        rows(listView, 1)
        assertEquals("Hall lights", list.adapter.devices[0].getDisplayName(list))
        assertEquals(2, list.adapter.devices[0].groupHasDeviceNumber)
        // its members, as a tap on the group's picture in an area's device list shows them (GroupOpenClickListener)
        val members = Robolectric.buildActivity(GroupDevicesListActivity::class.java,
            Intent(main, GroupDevicesListActivity::class.java).putExtra("Device", list.adapter.devices[0])).setup().get()
        AppGateway.waitFor("the two members listed") { members.adapter.itemCount.takeIf { it == 2 } }
        // Sorted, because the members may be listed in any order; the lamp names are already in
        // sorted order.
        assertEquals(lamps.map { it.name }, members.deviceList.map { it.getDisplayName(members) }.sorted())
        rows(listView, 1)[0].findViewById<View>(R.id.groupLayout).performClick()
        val edit = started<GroupAddOrEditActivity>(list)
        assertEquals("Hall lights", edit.ui.groupNameEditTv.text.toString())
        assertEquals(2, edit.selectedDevices.size)
        edit.ui.groupNameEditTv.setText("Office lights")
        edit.ui.toolbarCard.toolbar.rightSaveView.performClick()
        AppGateway.waitFor("the new name at the gateway", 20000) { group.takeIf { it.name == "Office lights" } }
        AppGateway.waitFor("the edit screen closed") { edit.isFinishing.takeIf { it } }
        assertEquals(2, group.devices.size)
        AppGateway.waitFor("the new name in the list") {
            list.adapter.devices.singleOrNull()?.takeIf { it.getDisplayName(list) == "Office lights" }
        }

        // one lamp taken out of it
        rows(listView, 1)[0].findViewById<View>(R.id.groupLayout).performClick()
        val again = started<GroupAddOrEditActivity>(list)
        again.ui.groupSelectGatewayLayout.performClick()
        val repick = started<GroupSelectDevicesActivity>(again)
        // Waits for as many rows as the picker shows devices, then finds Lamp 2's row by its name
        // rather than by position.
        val lampRows = rows(repick.ui.list, repick.displayedDevices.size)
        assertEquals("2", repick.ui.note.text.toString())
        // A second tap on a ticked row unticks it, leaving only Lamp 1.
        lampRows[repick.displayedDevices.indexOfFirst { it.getDisplayName(repick) == "Lamp 2" }]
            .findViewById<View>(R.id.deviceWithCheckBoxLayout).performClick()
        repick.ui.toolbar.toolbar.rightSaveView.performClick()
        again.ui.toolbarCard.toolbar.rightSaveView.performClick()
        AppGateway.waitFor("Lamp 2 out of the group at the gateway", 20000) { group.devices.singleOrNull()?.takeIf { it === lamps[0] } }
        AppGateway.waitFor("the edit screen closed") { again.isFinishing.takeIf { it } }
        assertEquals(setOf(id), lamps[0].groupIds)
        assertTrue(lamps[1].groupIds.isEmpty())
        assertEquals("Office lights", group.name)

        // its parameters: the device life time set to 20000
        rows(listView, 1)[0].findViewById<View>(R.id.groupLayout).performClick()
        val last = started<GroupAddOrEditActivity>(list)
        assertEquals(1, last.selectedDevices.size)
        last.ui.groupSettingParamsLayout.performClick()
        val params = started<GroupSettingParamsActivity>(last)
        assertEquals("50000", params.ui.groupSetDeviceLifeET.text.toString())
        // The label is taken to be the first child of the field's parent layout.
        val lifeLabel = (params.ui.groupSetDeviceLifeET.parent as ViewGroup).getChildAt(0) as TextView
        assertEquals(params.getString(R.string.lifeHour), lifeLabel.text.toString())
        params.ui.groupSetDeviceLifeET.setText("20000")
        params.ui.base.toolbar.rightSaveView.performClick()
        dialogView(messageDialogOk).performClick()
        toast(params.getString(R.string.settingDone))
        // The setting is kept little-endian: 20000 is 0x4E20, stored as 0x20 0x4E.
        assertArrayEquals(byteArrayOf(0x20, 0x4E), group.attributes[0])

        // and deleted
        last.ui.groupDeleteLayout.performClick()
        dialogView(messageDialogOk).performClick()
        toast(last.getString(R.string.group_delete_success))
        assertTrue(last.isFinishing)
        assertTrue(standIn.state.groups.isEmpty())
        assertTrue(lamps.all { it.groupIds.isEmpty() })
        // Besides the gateway and the lamps, the app's own store must show nothing from
        // listAllDevices after the delete.
        assertTrue(GatewayManager.getInstance().listAllDevices().isEmpty())
    }
}

class GroupEmptyNameTest : GroupScreenTest() {
    @Test
    fun anEmptyNameIsRefusedAndNothingIsSent() {
        // A name of spaces only must count as empty, so it is refused like no name at all.
        val add = addScreen("   ")
        add.ui.toolbarCard.toolbar.rightSaveView.performClick()
        assertEquals(View.VISIBLE, add.ui.groupTipTv.visibility)
        assertEquals(add.getString(R.string.tip_please_input_name), add.ui.groupTipTv.text.toString())
        assertFalse(add.isFinishing)
        assertNull(standIn.awaitCommand(GroupFrames.CMD_GROUP_RECORD, 1000))
        assertTrue(standIn.state.groups.isEmpty())
    }
}
