package com.soldavel.lms.activity.Area

import app.scene.holder.DeviceViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import standin.AreaFrames
import standin.GatewayState
import testing.AppGateway

/**
 * What the rows of an area's device list show, and what the motion sensor screen reads back, for devices
 * the gateway holds (set at the stand-in).
 */
abstract class AreaRowsJobTest : AreaJobsTest() {
    protected val ceiling = GatewayState.Device(byteArrayOf(0, 5), 1, "Ceiling").apply { deviceId = byteArrayOf(0x01, 0x02) }
    protected val colour = GatewayState.Device(byteArrayOf(0, 6), 1, "Colour").apply { deviceId = byteArrayOf(0x02, 0x10) }
    protected val wall = GatewayState.Device(byteArrayOf(0, 7), 1, "Wall").apply { deviceId = byteArrayOf(0x01, 0x02) }
    protected val plug = GatewayState.Device(byteArrayOf(0, 8), 1, "Plug").apply { deviceId = byteArrayOf(0x00, 0x51) }

    /** The area Living: lamp 1 (a dimmer) at 65 %, Ceiling (colour temperature) at 40 %, Colour at 45 %, Wall off, the plug on. */
    override fun areas(state: GatewayState) {
        state.devices.addAll(listOf(ceiling, colour, wall, plug))
        state.areas.add(GatewayState.Area(1, "Living").apply { devices.addAll(listOf(lamp1, ceiling, colour, wall, plug)) })
        lamp1.level = 65
        ceiling.level = 40
        colour.level = 45
        wall.level = 0xFF
        state.onLevels[wall] = 30
        plug.level = 100
        meter(state)
    }

    /** A meter in the plug, if the job has one. */
    protected open fun meter(state: GatewayState) {}

    /** Waits until the row of this device name passes the check, after the screen's polls. */
    protected fun row(screen: AreaDeviceListActivity, name: String, check: (DeviceViewHolder) -> Boolean) =
        AppGateway.waitFor("the row of $name", 15000) {
            AppGateway.rows(screen.ui.recycleListView, 5)
            val index = screen.areaDeviceList.indexOfFirst { it.getDisplayName(screen) == name }
            (screen.ui.recycleListView.findViewHolderForAdapterPosition(index) as DeviceViewHolder).takeIf(check)
        }
}

class AreaRowPercentJobTest : AreaRowsJobTest() {
    @Test
    fun colourTemperatureAndColourLightsShowTheirLevelInPercent() {
        val screen = openArea()
        row(screen, "Lamp 1") { it.deviceParams1.text.toString() == "65%" }
        row(screen, "Ceiling") { it.deviceParams1.text.toString() == "40%" }
        row(screen, "Colour") { it.deviceParams1.text.toString() == "45%" }
    }
}

class AreaRowValuesJobTest : AreaRowsJobTest() {
    @Test
    fun anOffLightAndASwitchShowNoLevel() {
        val screen = openArea()
        row(screen, "Lamp 1") { it.deviceParams1.isShown && it.deviceParams1.text.toString() == "65%" }
        assertFalse(row(screen, "Wall") { !it.deviceSwitch.checked2 }.deviceParams1.isShown)
        assertFalse(row(screen, "Plug") { it.deviceSwitch.checked2 }.deviceParams1.isShown)
    }
}

class AreaMeteringJobTest : AreaRowsJobTest() {
    /** The plug draws 0.120 A at 230.0 V, 27.6 W. */
    override fun meter(state: GatewayState) {
        state.meters[plug] = GatewayState.Meter(120, 2300, 276)
    }

    @Test
    fun aMeteringPlugShowsItsCurrentVoltageAndPower() {
        val screen = openArea()
        val plugRow = row(screen, "Plug") { it.deviceParamsTv2.isShown }
        assertEquals("I: 0.120 A  V: 230 V  P: 27.6 W", plugRow.deviceParamsTv2.text.toString().trim())
    }
}

class AreaMotionReadBackJobTest : AreaJobsTest() {
    private val sensor = GatewayState.Device(byteArrayOf(0, 4), 1, "Motion").apply { deviceId = byteArrayOf(0x01, 0x71) }

    /**
     * The area Hall with a light and motion sensor (type 4) holding, as its 0x2A frame sets them: background 10 %,
     * response 80 % for 60 s, wait 30 % for 120 s.
     */
    override fun areas(state: GatewayState) {
        state.devices.add(sensor)
        state.areas.add(GatewayState.Area(1, "Hall").apply { devices.add(sensor) })
        state.sensor(sensor).motion = byteArrayOf(0, 0, 1, 10, 80, 6, 30, 12, 0, 0, 0, 0, 0, 0)
    }

    /** Waits until the screen shows background, response and wait brightness, and the two keep times. */
    private fun shows(screen: AreaSetMotionParamsActivity, vararg values: String) =
        AppGateway.waitFor("the sensor's ${values.toList()} read") {
            screen.takeIf { motionFields(it).map { field -> field.text.toString() } == values.toList() }
        }

    @Test
    fun theMotionSensorsParametersAreReadBackOnOpeningAndAfterASave() {
        val list = openArea()
        val screen = shows(openMotionSensor(list), "10", "80", "30", "60", "120")
        saveMotion(screen, "20", "90", "40", "70", "150")
        AppGateway.waitFor("the parameters kept by the sensor") { standIn.state.sensor(sensor).motion.takeIf { it[3] == 20.toByte() } }
        screen.finish()

        shows(openMotionSensor(list), "20", "90", "40", "70", "150")
        // the sensor acknowledged the parameters and the distance: neither was sent again
        Thread.sleep(1500)
        assertEquals(1, standIn.received().count { it.command() == AreaFrames.CMD_SET_MOTION })
        assertEquals(1, standIn.received().count { it.command() == AreaFrames.CMD_SET_DISTANCE })
    }
}
