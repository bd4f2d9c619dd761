/*
 * Drives a six-scene touch panel with a screen through choosing its scene device, using
 * Robolectric. The navigator starts the panel's bind screen. A tap on the device frame starts the
 * picker for a result, where Light 2 is tapped and saved. The gateway's kept bind and the app's
 * bind table are then checked. Last, the picker's result is handed back by hand so the panel
 * screen shows the chosen name.
 */
package com.soldavel.lms.activity.Bind

import android.os.Looper
import app.gateway.handler.GatewayManager
import app.ui.panel.BindNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.AppGateway.waitFor
import java.time.Duration

class SixSceneScreenDeviceTest : BindJobTest() {
    @Test
    fun aSixScenePanelScreenGivenADevice() {
        val list = bindList()
        // handed to BindNavigator as in SixSceneBindTest, as a panel with a screen (its device IDs are blank too)
        val model = BindList.model(list, "Six keys").apply { deviceType = 19; isSixSceneTouchPanelWithScreen = true }
        BindNavigator(list).onDeviceState(model)
        val panelScreen = Robolectric.buildActivity(SixScenePanelBindActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()

        panelScreen.binding.sceneDeviceFL.performClick()
        val pick = shadowOf(panelScreen).nextStartedActivityForResult
        val select = Robolectric.buildActivity(SixScenePanelSelectDeviceActivity::class.java, pick.intent).setup().get()
        tapRow(select.binding.recyclerView, "Light 2")
        select.binding.toolbar.toolbar.rightSaveView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

        // the gateway keeps the panel's bind with Light 2 as its device, and so does the app's bind table
        val bind = keptBind(sixKeys).params
        // The bytes are mapped to Int before comparing, since a List of Byte never equals a List
        // of Int.
        assertEquals(listOf(2, 0, 2), listOf(bind[1], bind[5], bind[6]).map { it.toInt() })
        val light2 = BindList.model(list, "Light 2").deviceInfoIndex
        val store = GatewayManager.getInstance().routeResolver
        waitFor("the device in the app's bind table") {
            // singleOrNull gives null both for no match and for two matches, so the wait ends only
            // when Light 2 is listed exactly once.
            store.getBindDevicesOf(model.deviceInfoIndex, model.gatewayInfoIndex).singleOrNull { it.deviceInfoIndex == light2 }
        }
        select.binding.toolbar.toolbar.leftTextView.performClick()
        // Robolectric does not pass results between separately built activities, so the picker's
        // code and intent are read from its shadow and delivered here.
        shadowOf(panelScreen).receiveResult(pick.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        assertEquals("Light 2", panelScreen.binding.sceneDeviceTv.text.toString())
    }
}
