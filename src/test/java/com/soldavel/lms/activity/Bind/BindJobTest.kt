package com.soldavel.lms.activity.Bind

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.model.SceneInfo
import app.gateway.handler.GatewayManager
import app.ui.panel.BindNavigator
import com.soldavel.lms.R
import com.soldavel.lms.activity.LoginToMain
import com.soldavel.lms.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.BindFrames
import standin.GatewayStandIn
import standin.GatewayState
import testing.AppGateway.rows
import testing.AppGateway.waitFor
import java.time.Duration

/**
 * Binds made from the bind list of the settings tab, against the stand-in. One class a job, so that each starts
 * the app in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BindJobTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected lateinit var main: MainActivity

    /** The view showMessageDialog gives the dialog's onClose (its positive button). */
    protected val messageDialogOk = 2131296628

    /** The gateway's devices and the device ID (0x01 id) that gives each its type (DeviceInfo.getDeviceType). */
    protected val light1 = device(1, "Light 1", 0x01)      // type 1, a single-colour light
    protected val light2 = device(2, "Light 2", 0x01)
    protected val light3 = device(3, "Light 3", 0x01)
    protected val lamp = device(4, "Lamp", 0x71)           // type 4, a light with a sensor
    protected val sensor = device(5, "Sensor", 0x06)       // type 3, a daylight sensor: binds devices
    protected val panel = device(6, "Panel", 0x05)         // type 14, a touch panel: a device per channel
    protected val sixKeys = device(7, "Six keys", 0x01)    // stored as a light; its screen is opened as type 19

    private fun device(n: Int, name: String, id: Int) =
        GatewayState.Device(byteArrayOf(0, n.toByte()), 1, name).apply { deviceId = byteArrayOf(0x01, id.toByte()) }

    protected val devices get() = listOf(light1, light2, light3, lamp, sensor, panel, sixKeys)

    @Before
    fun loginToMain() {
        standIn.state.devices.addAll(devices)
        // two scenes for the six-scene panel's keys, each with a light
        for ((number, name) in listOf(1 to "Morning", 2 to "Evening")) {
            standIn.state.scenes.add(GatewayState.Scene(number, name).apply {
                records.add(GatewayState.SceneRecord(0, light1.address, 1, byteArrayOf(0, 60, 0, 0, 0, 0, 0, 0, 0, 0)))
            })
        }
        main = LoginToMain.start(standIn)
        waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    @After
    fun stop() {
        standIn.stop()
    }

    /** The bind entry of the settings tab opens the bind list. */
    protected fun bindList(): BindListActivity {
        main.miscFragment.binding!!.bindSettingLayout.performClick()
        return Robolectric.buildActivity(BindListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    protected fun listed(list: BindListActivity, name: String) = list.bindDevices.single { it.deviceName == name }

    /** Taps a device of the bind list; BindNavigator opens its bind screen. */
    protected fun open(list: BindListActivity, name: String): Intent {
        val rows = rows(list.ui.recycleListView, list.bindDevices.size)
        rows[list.bindDevices.indexOf(listed(list, name))].findViewById<View>(R.id.bindLayout).performClick()
        return shadowOf(list).nextStartedActivity
    }

    /** Taps the row showing this name (the rows of the pickers are device or scene names). */
    protected fun tapRow(list: RecyclerView, name: String) {
        val rows = rows(list, list.adapter!!.itemCount)
        rows.single { row -> texts(row).contains(name) }.findViewById<View>(R.id.deviceWithCheckBoxLayout).performClick()
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The text of the latest content dialog (null while the latest is another one, such as the loading dialog). */
    protected fun dialogText(): String? =
        ShadowDialog.getLatestDialog()?.findViewById<TextView?>(R.id.dialogContent)?.text?.toString()

    protected fun keptBind(owner: GatewayState.Device, channel: Int = -1) = waitFor("the bind at the gateway") {
        standIn.state.binds.singleOrNull { b ->
            b.params[2] == owner.address[0] && b.params[3] == owner.address[1] && (channel < 0 || (b.params[7].toInt() and 0xFF) == channel)
        }
    }
}

class SensorBindTest : BindJobTest() {
    @Test
    fun aSensorBoundToTwoDevices() {
        val list = bindList()
        val intent = open(list, "Sensor")
        assertEquals(BindSelectDeviceActivity::class.java.name, intent.component!!.className)
        val select = Robolectric.buildActivity(BindSelectDeviceActivity::class.java, intent).setup().get()
        tapRow(select.ui.recyclerView, "Light 1")
        tapRow(select.ui.recyclerView, "Lamp")
        select.ui.toolbar.toolbar.rightSaveView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(messageDialogOk).performClick()

        val bind = keptBind(sensor).params
        assertEquals(listOf(0, 1, 0, 4), listOf(bind[5], bind[6], bind[9], bind[10]).map { it.toInt() })
        // read back: the bind list reloads on the gateway's answer and shows both devices bound
        waitFor("the sensor's devices in the bind list") {
            listed(list, "Sensor").bindList.map { it.getDisplayName(list) }.sorted().takeIf { it == listOf("Lamp", "Light 1") }
        }
    }
}

class SixSceneBindTest : BindJobTest() {
    @Test
    fun aSixScenePanelGivenTwoScenes() {
        val list = bindList()
        // no stored device reads as type 19 (its device IDs are blank in DeviceInfo.getDeviceType), so the bind
        // list never lists one: the panel is handed to BindNavigator as a bind model of a stored device, with that type
        val model = BindList.model(list, "Six keys").apply { deviceType = 19 }
        BindNavigator(list).onDeviceState(model)
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(SixScenePanelBindActivity::class.java.name, intent.component!!.className)
        val panelScreen = Robolectric.buildActivity(SixScenePanelBindActivity::class.java, intent).setup().get()

        for ((key, scene) in listOf(1 to "Morning", 2 to "Evening")) {
            (if (key == 1) panelScreen.binding.scene1FL else panelScreen.binding.scene2FL).performClick()
            val pick = shadowOf(panelScreen).nextStartedActivityForResult
            val select = Robolectric.buildActivity(SixScenePanelSelectSceneActivity::class.java, pick.intent).setup().get()
            tapRow(select.binding.recyclerView, scene)
            select.binding.toolbar.toolbar.rightSaveView.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            waitFor("the key's scene saved") { dialogText().takeIf { it == select.getString(R.string.saveSuccess) } }
            select.binding.toolbar.toolbar.leftTextView.performClick()
            val result = shadowOf(select).resultIntent
            shadowOf(panelScreen).receiveResult(pick.intent, shadowOf(select).resultCode, result)
        }
        assertEquals("Morning", panelScreen.binding.scene1Tv.text.toString())
        assertEquals("Evening", panelScreen.binding.scene2Tv.text.toString())
        // read back: the gateway keeps scene n on key channel 239 + n, and so does the app's bind table
        assertEquals(1, keptBind(sixKeys, 240).params[10].toInt())
        assertEquals(2, keptBind(sixKeys, 241).params[10].toInt())
        val store = GatewayManager.getInstance().routeResolver
        val rows = store.getBindDevicesOf(model.deviceInfoIndex, model.gatewayInfoIndex)
        assertEquals(mapOf(240 to 1, 241 to 2),
            rows.filter { (it.bindChannelInfo and 0xff) >= 240 }.associate { (it.bindChannelInfo and 0xff) to it.deviceInfoIndex })
    }
}

object BindList {
    /** A bind model (what BindDevicesImpl.listGatewayInfos gives the bind list) of the stored device with this name. */
    fun model(list: BindListActivity, name: String): app.device.model.DeviceInfo {
        val store = GatewayManager.getInstance().routeResolver
        val stored = store.getDevices(list.bindDevices.firstOrNull()?.gatewayInfoIndex
            ?: GatewayManager.getInstance().listBooks()[0].gatewayInfoIndex).single { it.getDisplayName(list) == name }
        return app.device.model.DeviceInfo().apply {
            deviceInfoIndex = stored.deviceInfoIndex
            gatewayInfoIndex = stored.gatewayInfoIndex
            deviceName = name
            deviceAddress = stored.deviceAddress
            endpoint = stored.endpoint
        }
    }
}

abstract class TouchPanelJobTest : BindJobTest() {
    /** Gives channels 1..n of the panel the devices named, each through the channel's device picker, and taps done. */
    protected fun bindChannels(list: BindListActivity, vararg names: String): TouchPanelBindActivity {
        val intent = open(list, "Panel")
        assertEquals(TouchPanelBindActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(TouchPanelBindActivity::class.java, intent).setup().get()
        val channels = listOf(screen.binding.channel1FL, screen.binding.channel2FL, screen.binding.channel3FL, screen.binding.channel4FL)
        names.forEachIndexed { i, name ->
            channels[i].performClick()
            val pick = shadowOf(screen).nextStartedActivityForResult
            val select = Robolectric.buildActivity(TouchPanelSelectDeviceActivity::class.java, pick.intent).setup().get()
            tapRow(select.binding.recyclerView, name)
            select.binding.toolbar.toolbar.leftTextView.performClick()
            shadowOf(screen).receiveResult(pick.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        }
        screen.binding.toolbar.toolbar.rightSaveView.performClick()
        // a type 14 panel asks first
        ShadowDialog.getLatestDialog().findViewById<View>(messageDialogOk).performClick()
        return screen
    }
}

class TouchPanelBindTest : TouchPanelJobTest() {
    @Test
    fun aTouchPanelGivenADevicePerChannel() {
        val list = bindList()
        val screen = bindChannels(list, "Light 1", "Light 2", "Light 3", "Lamp")
        waitFor("the bind confirmed") { dialogText().takeIf { it == screen.getString(R.string.createBindOK) } }

        val bind = keptBind(panel).params
        assertEquals(listOf(1, 2, 3, 4), listOf(bind[6], bind[10], bind[13], bind[16]).map { it.toInt() })
        // read back: the bind list shows the four channels' devices
        waitFor("the channels in the bind list") {
            listed(list, "Panel").let { listOf(it.bindDevice1, it.bindDevice2, it.bindDevice3, it.bindDevice4) }
                .map { it?.getDisplayName(list) }.takeIf { it == listOf("Light 1", "Light 2", "Light 3", "Lamp") }
        }
    }
}

class BindRefusedTest : TouchPanelJobTest() {
    @Test
    fun aBindTheGatewayRefusesIsReportedAsFailed() {
        // the gateway no longer has the panel, so it does not answer its bind
        standIn.state.devices.remove(panel)
        val list = bindList()
        val screen = bindChannels(list, "Light 1")
        waitFor("the bind reported failed", 15000) {
            dialogText().takeIf { it == screen.getString(R.string.createBindFailed) }
        }
        assertEquals(null, standIn.state.findBind(1))
        assertEquals(null, listed(list, "Panel").bindDevice1)
    }
}
