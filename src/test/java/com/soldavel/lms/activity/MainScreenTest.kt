package com.soldavel.lms.activity

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.model.AreaInfo
import app.device.model.SceneInfo
import app.gateway.handler.GatewayManager
import app.scene.holder.ScheduleViewHolder
import com.soldavel.lms.R
import com.soldavel.lms.activity.Account.AccountManagerActivity
import com.soldavel.lms.activity.Area.AreaAddOrEditActivity
import com.soldavel.lms.activity.Backup.BackupDataActivity
import com.soldavel.lms.activity.Bind.BindListActivity
import com.soldavel.lms.activity.Device.DeviceListActivity
import com.soldavel.lms.activity.Energy.EnergyDeviceErrorListActivity
import com.soldavel.lms.activity.Energy.EnergyDeviceListActivity
import com.soldavel.lms.activity.Gateway.GatewayListActivity
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity
import com.soldavel.lms.activity.Group.GroupAddOrEditActivity
import com.soldavel.lms.activity.Group.GroupListActivity
import com.soldavel.lms.activity.Login.LoginActivity
import com.soldavel.lms.activity.Scene.SceneDetailActivity
import com.soldavel.lms.activity.Setting.PrivacySettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.GatewayStandIn
import testing.AppGateway
import standin.GatewayState

/**
 * The four tabs of the main screen after login as Admin against the stand-in. One class a job, so that each
 * starts the app in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class MainScreenTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    /**
     * The same Device object is in the device list, in Hall and in the scene and timer records. So
     * light.level shows what the gateway did to it.
     */
    protected val light = GatewayState.Device(byteArrayOf(0, 1), 1, "Light 1")
    protected lateinit var main: MainActivity

    /** The view showMessageDialog gives the dialog's onClose (its positive button). */
    protected val messageDialogOk = 2131296628

    @Before
    fun loginToMain() {
        // The state must be filled before login, so the download after login carries all of it
        // into the app.
        standIn.state.apply {
            devices.add(light)
            areas.add(GatewayState.Area(1, "Hall").apply { devices.add(light) })
            areas.add(GatewayState.Area(2, "Office"))
            scenes.add(GatewayState.Scene(1, "Evening").apply {
                records.add(GatewayState.SceneRecord(0, byteArrayOf(0, 1), 1, byteArrayOf(0, 60, 0, 0, 0, 0, 3, 0, 3, 0)))
            })
            schedules.add(GatewayState.Schedule(3, "Night").apply {
                times = byteArrayOf(0, 0, 6, 30, 18, 30)
                // the light at 60 % at the start time, nothing at the end
                entries.add(byteArrayOf(0, 1, 1, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0) + ByteArray(10))
            })
        }
        main = LoginToMain.start(standIn)
        // the download the main screen starts ends with the sub-account query, and its end closes the loading dialog
        AppGateway.waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    @After
    fun stop() {
        standIn.stop()
    }

    protected fun rows(list: RecyclerView, count: Int) = AppGateway.rows(list, count)

    protected fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /**
     * Each call takes the next intent off the queue, so each click's intent is read once.
     */
    protected fun nextStarted() = shadowOf(main).nextStartedActivity
}

class AreasTabTest : MainScreenTest() {
    @Test
    fun areasListedAddOpensEditorAndADeletedAreaLeavesTheGatewayAndTheList() {
        val fragment = main.areaFragment
        // Waits for both area rows; the footer must show under them.
        val rows = rows(fragment.binding!!.list, 2)
        assertEquals(listOf("Hall", "Office"), fragment.areaList.map { (it as AreaInfo).areaName })
        assertEquals(View.VISIBLE, fragment.binding!!.footer.visibility)

        fragment.binding!!.toolbar.rightAddView.performClick()
        assertEquals(AreaAddOrEditActivity::class.java.name, nextStarted().component!!.className)

        // A long press opens the area's menu dialog.
        rows[0].findViewById<View>(R.id.itemCard).performLongClick()
        // the menu entry labelled delete is the view with id edit (dialog_area_menu)
        dialogView(R.id.edit).performClick()
        dialogView(messageDialogOk).performClick()
        // The delete frame's first parameter is the id of the area deleted: 1, Hall.
        val delete = standIn.awaitCommand(GatewayStandIn.CMD_DELETE_AREA, 5000)
        assertEquals(1, delete!!.params()[0].toInt())
        assertNull(standIn.state.findArea(1))
        AppGateway.waitFor("the area gone from the database") {
            // listGroups returns the areas here; one left means Hall was removed from the store.
            GatewayManager.getInstance().listGroups(main).takeIf { it.size == 1 }
        }
        // The tab's adapter must also drop to one row, not only the store.
        AppGateway.waitFor("the area gone from the tab's list") { fragment.binding!!.list.adapter!!.itemCount.takeIf { it == 1 } }
        assertEquals(listOf("Office"), fragment.areaList.map { (it as AreaInfo).areaName })
    }
}

class ScenesTabTest : MainScreenTest() {
    @Test
    fun scenesListedATapAppliesTheSceneAndTheMenuOpensDetail() {
        val fragment = main.sceneFragment
        val rows = rows(fragment.binding!!.list, 1)
        assertEquals("Evening", (fragment.adapter.items[0] as SceneInfo).getSceneName())

        // A tap on a scene asks a question before anything is sent.
        rows[0].findViewById<View>(R.id.itemCard).performClick()
        // the question names what Confirm does: apply the scene (it read "Remove scene Evening?")
        val question = (dialogView(R.id.dialogContent) as TextView).text.toString()
        assertEquals(main.getString(R.string.remove_scene) + " Evening?", question)
        // Both assertions hold only if the resource remove_scene reads "Apply scene".
        assertEquals("Apply scene Evening?", question)
        dialogView(messageDialogOk).performClick()
        // Applying Evening must bring the light to 60.
        AppGateway.waitFor("the light at the scene's level") { light.level.takeIf { it == 60 } }
        // The confirmed tap must not have sent a scene delete.
        assertNull(standIn.awaitCommand(GatewayStandIn.CMD_DELETE_SCENE, 0))

        // In the long-press menu, onBtn opens the scene's detail screen with the scene as its
        // "Scene" extra.
        rows[0].findViewById<View>(R.id.itemCard).performLongClick()
        dialogView(R.id.onBtn).performClick()
        val detail = nextStarted()
        assertEquals(SceneDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("Evening", (detail.getSerializableExtra("Scene") as SceneInfo).getSceneName())
    }
}

class SchedulesTabTest : MainScreenTest() {
    @Test
    fun timersListedAndTheSwitchTurnsOneOffAtTheGateway() {
        val list = main.scheduleFragment.binding!!.list
        val row = rows(list, 1)[0]
        assertEquals("Night", row.findViewById<TextView>(R.id.scheduleName).text.toString())
        // a one-off timer's repeat text (it read "Select time text")
        assertEquals(main.getString(R.string.select_time_text), row.findViewById<TextView>(R.id.dayParamsTv).text.toString())
        // As with the scene question, the resource select_time_text must read "Once".
        assertEquals("Once", main.getString(R.string.select_time_text))
        // the timer's device came down with it
        val night = GatewayManager.getInstance().listAll().single { it.scheduleName == "Night" }
        assertEquals(listOf("Light 1"), GatewayManager.getInstance().listOptions(night).map { it.deviceName })
        val switch = (list.getChildViewHolder(row) as ScheduleViewHolder).scheduleSwitch
        assertTrue(switch.checked2)
        // The switch is toggled with a raw ACTION_UP touch rather than a click; it must start as
        // on (checked2).
        switch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        AppGateway.waitFor("the timer off at the gateway") { standIn.state.findSchedule(3).takeIf { !it.on } }
        AppGateway.waitFor("the timer off in the database") {
            GatewayManager.getInstance().listAll().singleOrNull { it.onOff == 0.toByte() }
        }
    }
}

class SettingsTabTest : MainScreenTest() {
    @Test
    fun settingsShowUserAndVersionOpenTheElevenEntriesAndLogOut() {
        val b = main.miscFragment.binding!!
        // an administrator login shows the account label; the name keys the head image
        assertEquals(main.getString(R.string.account), b.userNameTv.text.toString())
        assertEquals("Admin", main.miscFragment.accountName)
        assertEquals(main.versionName, b.appVersionTv.text.toString())

        // Pairs each of the eleven entries of the tab with the screen its tap must start.
        val entries = listOf(
            b.dataBackupLayout to BackupDataActivity::class.java, b.privacyLayout to PrivacySettingActivity::class.java,
            b.userInfoLayout to AccountManagerActivity::class.java, b.addDeviceLayout to SelectGatewayActivity::class.java,
            b.addGroupLayout to GroupAddOrEditActivity::class.java, b.editDeviceLayout to DeviceListActivity::class.java,
            b.editGroupLayout to GroupListActivity::class.java, b.bindSettingLayout to BindListActivity::class.java,
            b.gatewaySettingLayout to GatewayListActivity::class.java, b.powerInfoLayout to EnergyDeviceListActivity::class.java,
            b.errorInfoLayout to EnergyDeviceErrorListActivity::class.java)
        // Each entry must be visible and start its own screen. Reading the intent right after each
        // click keeps the pairs in step.
        for ((entry, screen) in entries) {
            assertEquals(View.VISIBLE, entry.visibility)
            entry.performClick()
            val started = nextStarted()
            assertNotNull(screen.simpleName, started)
            assertEquals(screen.name, started.component!!.className)
            // The add-group entry must pass Type 1.
            if (screen == GroupAddOrEditActivity::class.java) assertEquals(1, started.getIntExtra("Type", 0))
            // The gateway entry must pass Gateway as false; the default of true makes a missing
            // extra fail.
            if (screen == GatewayListActivity::class.java) assertFalse(started.getBooleanExtra("Gateway", true))
        }

        // Logging out needs the dialog's confirm button, and then it starts the login screen.
        b.logoutTv.performClick()
        dialogView(messageDialogOk).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }
}
