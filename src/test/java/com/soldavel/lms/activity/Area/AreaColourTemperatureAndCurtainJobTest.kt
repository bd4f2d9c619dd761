package com.soldavel.lms.activity.Area

import android.view.View
import android.widget.SeekBar
import app.scene.holder.DeviceViewHolder
import com.soldavel.lms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.GatewayState
import testing.AppGateway

/** A colour-temperature light and a curtain of an area, their states read and changed from the area screen. */
class AreaColourTemperatureAndCurtainJobTest : AreaJobsTest() {
    private val cct = GatewayState.Device(byteArrayOf(0, 5), 1, "Ceiling").apply { deviceId = byteArrayOf(0x01, 0x02) }
    private val blind = GatewayState.Device(byteArrayOf(0, 6), 1, "Blind").apply { deviceId = byteArrayOf(0x02, 0x02) }

    /** The area Living: the light on at 2700 K (370 mireds), the curtain stopped at 40 %. */
    override fun areas(state: GatewayState) {
        state.devices.addAll(listOf(cct, blind))
        state.areas.add(GatewayState.Area(1, "Living").apply { devices.addAll(listOf(cct, blind)) })
        cct.level = 50
        state.control(blind).apply { curtainState = 3; position = 40 }
    }

    /** Waits until the row of the device of this type shows the text as its parameter 1 (curtain) or 2 (light). */
    private fun shows(screen: AreaDeviceListActivity, type: Int, text: String) =
        AppGateway.waitFor("the type $type row showing $text", 15000) {
            AppGateway.rows(screen.ui.recycleListView, 2)
            val row = screen.ui.recycleListView.findViewHolderForAdapterPosition(
                screen.areaDeviceList.indexOfFirst { it.deviceType == type }) as DeviceViewHolder
            row.takeIf { (if (type == 17) it.deviceParams1 else it.deviceParams2).text.toString() == text }
        }

    @Test
    fun aColourTemperatureLightAndACurtainShowTheirStateAndAreSet() {
        val screen = openArea()
        assertTrue(shows(screen, 2, "2700K").deviceSwitch.checked2)
        shows(screen, 17, screen.getString(R.string.stop))

        // the light set to 4608 K (261 mireds) on its dialog's colour-temperature bar, after the tips dialog
        shows(screen, 2, "2700K").deviceLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmText).performClick()
        val bar = ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.colorTemperatureSeekBar)
        bar.progress = 109
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        AppGateway.waitFor("261 mireds at the light") { standIn.state.control(cct).takeIf { it.mireds == 261 } }
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(shows(screen, 2, "4608K").deviceSwitch.checked2)

        // the curtain sent down with its dialog's down button
        shows(screen, 17, screen.getString(R.string.stop)).deviceLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.curtainViewDown).performClick()
        val kept = AppGateway.waitFor("the curtain going down") { standIn.state.control(blind).takeIf { it.curtainState == 2 } }
        assertEquals(0, kept.position)
        ShadowDialog.getLatestDialog().dismiss()
        shows(screen, 17, screen.getString(R.string.down))
    }
}
