package app.account

import android.content.Context
import app.dali.api.SceneStore
import app.device.model.SceneInfo
import app.device.model.ScheduleInfo
import app.device.status.ErrorCode
import app.gateway.BindDevice
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.gateway.handler.GatewayManager
import dali.command.SettingCommand
import java.util.HashMap
import java.util.HashSet

/**
 * Panel and sensor binds: what a bind owner (switch, sensor, touch panel, six-scene panel) has
 * bound, as stored in BindDeviceTable, and the SettingCommand frames that bind devices or scenes
 * to it. Rows with a channel of 240 or more hold the six-scene keys (channel 240 is key 1) with
 * the scene's number in the gateway in the first device slot; other rows hold up to four devices.
 * The store only changes through the gateway's replies, except for the bind number reserved here,
 * as PacketDispatcher does for the binds it sends.
 */
class BindDevicesImpl : SceneStore {

    override fun listGatewayInfos(context: Context): ArrayList<app.device.model.DeviceInfo> {
        val list = ArrayList<app.device.model.DeviceInfo>()
        for (gateway in GatewayManager.getInstance().listBooks()) {
            for (device in GatewayManager.getInstance().routeResolver.getDevices(gateway.gatewayInfoIndex)) {
                if (device.isCanBindOtherDevice || device.isSixSceneTouchPanel) {
                    list.add(toBindModel(context, gateway, device))
                }
            }
        }
        return list
    }

    override fun getLinkedDevices(device: DeviceInfo): ArrayList<DeviceInfo> {
        val list = ArrayList<DeviceInfo>()
        for (row in GatewayManager.getInstance().routeResolver.getBindDevicesOf(device.deviceInfoIndex, device.gatewayInfoIndex)) {
            if ((row.bindChannelInfo and 0xff) < 240) {
                for (index in intArrayOf(row.deviceInfoIndex, row.deviceInfoIndex2, row.deviceInfoIndex3, row.deviceInfoIndex4)) {
                    val bound = if (index > 0) GatewayManager.getInstance().routeResolver.getDevice(index) else null
                    if (bound != null && list.none { it.deviceInfoIndex == bound.deviceInfoIndex }) {
                        list.add(bound)
                    }
                }
            }
        }
        return list
    }

    override fun listDevicesOf(context: Context, group: app.device.model.DeviceInfo): ArrayList<DeviceInfo> {
        val list = ArrayList<DeviceInfo>()
        val gateway = GatewayManager.getInstance().findBook(group.gatewayInfoIndex) ?: return list
        for (device in GatewayManager.getInstance().routeResolver.getDevices(gateway.gatewayInfoIndex)) {
            if (device.deviceInfoIndex != group.deviceInfoIndex) {
                device.isGatewayRemoteOnline = gateway.isRemote
                list.add(device)
            }
        }
        return list
    }

    /**
     * The devices a touch panel channel or a six-scene screen can control: every device and group
     * of the panel's gateway that is not itself a bind owner.
     */
    override fun listPendingDevices(context: Context, group: app.device.model.DeviceInfo): ArrayList<DeviceInfo> {
        val list = ArrayList<DeviceInfo>()
        for (device in listDevicesOf(context, group)) {
            if (!device.isCanBindOtherDevice && !device.isSixSceneTouchPanel) {
                list.add(device)
            }
        }
        return list
    }

    /**
     * Touch panel: the four channel devices go out in one bind (mode 2), empty channels as an
     * empty DeviceInfo.
     */
    override fun saveSceneMembers(
        group: app.device.model.DeviceInfo,
        first: DeviceInfo?,
        second: DeviceInfo?,
        third: DeviceInfo?,
        fourth: DeviceInfo?,
    ) {
        val gateway = GatewayManager.getInstance().findBook(group.gatewayInfoIndex) ?: return
        val owner = GatewayManager.getInstance().routeResolver.getDevice(group.deviceInfoIndex) ?: return
        val target1 = first ?: DeviceInfo()
        val target2 = second ?: DeviceInfo()
        val target3 = third ?: DeviceInfo()
        val target4 = fourth ?: DeviceInfo()
        GatewayManager.getInstance().enqueueCommand(
            gateway,
            SettingCommand.buildSettingCommand(
                gateway, bindNumber(gateway, owner, 0), 2.toByte(),
                owner.deviceAddress, owner.endpoint,
                target1.deviceAddress, target1.endpoint.toInt() and 0xFF,
                0.toByte(),
                target2.deviceAddress, target2.endpoint,
                target3.deviceAddress, target3.endpoint,
                target4.deviceAddress, target4.endpoint
            ),
            false
        )
    }

    /**
     * Switch or sensor: boundIds holds the light picked for it and selectedIds the other device
     * (each at most one, see DeviceSelectClickListener). A switch (type 3) binds them in mode 1,
     * the sensors in mode 0, in the layouts PacketDispatcher.sendBindingCommand uses.
     */
    override fun syncMembers(
        group: app.device.model.DeviceInfo,
        selectedIds: HashSet<Long>,
        boundIds: HashSet<Long>,
        devices: ArrayList<DeviceInfo>,
    ) {
        val gateway = GatewayManager.getInstance().findBook(group.gatewayInfoIndex) ?: return
        val owner = GatewayManager.getInstance().routeResolver.getDevice(group.deviceInfoIndex) ?: return
        val light = devices.firstOrNull { boundIds.contains(it.uniqueId) } ?: DeviceInfo()
        val other = devices.firstOrNull { selectedIds.contains(it.uniqueId) } ?: DeviceInfo()
        val bindNumber = bindNumber(gateway, owner, 0)
        val frame = if (owner.deviceType == 3) {
            SettingCommand.buildSettingCommand(
                gateway, bindNumber, 1.toByte(),
                owner.deviceAddress, owner.endpoint,
                light.deviceAddress, light.endpoint.toInt(),
                0.toByte(), other.deviceAddress, other.endpoint,
                byteArrayOf(0, 0), 0,
                byteArrayOf(0, 0), 0
            )
        } else {
            // a group of type 6 or 7 as owner also goes in as its own target
            var groupAddress = byteArrayOf(0, 0)
            var groupEndpoint: Byte = 0
            if (owner.isGroup && (owner.deviceType == 6 || owner.deviceType == 7)) {
                groupAddress = owner.deviceAddress
                groupEndpoint = owner.endpoint
            }
            SettingCommand.buildSettingCommand(
                gateway, bindNumber, 0.toByte(),
                owner.deviceAddress, owner.endpoint,
                byteArrayOf(0, 0), 0,
                0.toByte(), light.deviceAddress, light.endpoint,
                groupAddress, groupEndpoint,
                other.deviceAddress, other.endpoint
            )
        }
        GatewayManager.getInstance().enqueueCommand(gateway, frame, false)
    }

    /**
     * Six-scene panel with a screen: the device its screen controls.
     */
    override fun addDevice(group: app.device.model.DeviceInfo, device: DeviceInfo) {
        saveSceneMembers(group, device, null, null, null)
    }

    override fun clearCache() {
        // nothing is kept between calls: every list above is read from the store when asked for
    }

    /**
     * True when the scene would be refused: a scene takes at most one of the lights with a built-in
     * sensor (the selectSensorNotice case), counting the ones already in items.
     */
    override fun applyGroups(item: ScheduleInfo, items: HashMap<Long, ScheduleInfo>, flag: Boolean): Boolean {
        if (!flag || !hasLightSensor(item)) {
            return false
        }
        return items.values.any { it.getUniqueId() != item.getUniqueId() && hasLightSensor(it) }
    }

    /**
     * Whether the device is a bind owner with a bind record in the store.
     */
    override fun hasDevice(device: DeviceInfo): Boolean {
        return GatewayManager.getInstance().routeResolver.getBindDevicesOf(device.deviceInfoIndex, device.gatewayInfoIndex).isNotEmpty()
    }

    /**
     * Six-scene panel: binds the scene to key `index` (1..6, channel 239 + index). A scene without
     * devices, or a panel whose gateway is not online, is reported and nothing is sent.
     */
    override fun getSceneConfig(group: app.device.model.DeviceInfo, scene: SceneInfo, index: Int): ErrorCode {
        val gateway = GatewayManager.getInstance().findBook(group.gatewayInfoIndex) ?: return ErrorCode.Gateway_Not_Exist
        val owner = GatewayManager.getInstance().routeResolver.getDevice(group.deviceInfoIndex) ?: return ErrorCode.Gateway_Not_Exist
        val stored = GatewayManager.getInstance().routeResolver.getScene(
            scene.sceneInGatewayIndex, gateway.gatewayInfoIndex, gateway.account.accountInfoIndex
        )
        if (stored == null || GatewayManager.getInstance().routeResolver.getSceneSimpleDevices(stored).isEmpty()) {
            return ErrorCode.Scene_No_Device
        }
        val channel = 239 + index
        GatewayManager.getInstance().enqueueCommand(
            gateway,
            SettingCommand.buildSettingCommand(
                gateway, bindNumber(gateway, owner, channel), 2.toByte(),
                owner.deviceAddress, owner.endpoint,
                byteArrayOf(0x00, 0x00), channel,
                0x01.toByte(),
                byteArrayOf(0x00, scene.sceneInGatewayIndex.toByte()), 0x00.toByte(),
                byteArrayOf(0x00, 0x00), 0x00.toByte(),
                byteArrayOf(0x00, 0x00), 0x00.toByte()
            ),
            false
        )
        return ErrorCode.No_Error
    }

    /**
     * The name of the first device bound to this one, or "" when none is.
     */
    override fun getDeviceName(device: DeviceInfo): String {
        val context = GatewayManager.getInstance().context
        for (bound in getLinkedDevices(device)) {
            return bound.getDisplayName(context)
        }
        return ""
    }

    /**
     * Whether a device is actually bound to this one (not just a reserved bind number).
     */
    override fun isDeviceMapped(device: DeviceInfo): Boolean {
        return GatewayManager.getInstance().routeResolver.hasBindData(device)
    }

    private fun hasLightSensor(item: ScheduleInfo): Boolean {
        return item.isSingleLightAndInfraredDaylightSensor || item.isDuelLightAndInfraredDaylightSensor
            || item.isSingleLightAndDaylightSensor || item.isDuelLightAndDaylightSensor
    }

    /**
     * The owner's bind number on this channel; a new one is taken and recorded when it has none, as
     * PacketDispatcher.sendDeviceCommand does.
     */
    private fun bindNumber(gateway: Gateway, owner: DeviceInfo, channel: Int): Byte {
        val store = GatewayManager.getInstance().routeResolver
        var bindNumber = store.getBindInGatewayIndex(gateway.gatewayInfoIndex, owner.deviceInfoIndex, channel)
        if (bindNumber == 0.toByte()) {
            bindNumber = store.getFreeBindInGatewayIndex(gateway.gatewayInfoIndex)
            store.updateBindData(owner.deviceInfoIndex, gateway.gatewayInfoIndex, bindNumber, channel, 0, 0, 0, 0, channel >= 240)
        }
        return bindNumber
    }

    private fun toBindModel(context: Context, gateway: Gateway, device: DeviceInfo): app.device.model.DeviceInfo {
        val model = app.device.model.DeviceInfo()
        model.deviceInfoIndex = device.deviceInfoIndex
        model.gatewayInfoIndex = device.gatewayInfoIndex
        model.deviceName = device.getDisplayName(context)
        model.deviceDisplayImage = device.displayImage
        model.deviceType = device.deviceType
        model.deviceAddress = device.deviceAddress
        model.endpoint = device.endpoint
        model.isGroup = device.isGroup
        model.isGatewayRemoteOnline = gateway.isRemote
        model.isTouchPanelType = device.isTouchPanelType
        model.isSixSceneTouchPanelWithScreen = device.isSixSceneTouchPanelWithScreen
        model.isSixSceneTouchPanelWithScreenButOnlyHasFourScene = device.isSixSceneTouchPanelWithScreenButOnlyFourScene
        val store = GatewayManager.getInstance().routeResolver
        var slots: BindDevice? = null
        for (row in store.getBindDevicesOf(device.deviceInfoIndex, device.gatewayInfoIndex)) {
            if ((row.bindChannelInfo and 0xff) >= 240) {
                val scene = store.getScene(row.deviceInfoIndex, gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
                if (scene != null) {
                    val sceneInfo = SceneInfo()
                    sceneInfo.sceneInfoIndex = scene.sceneInfoIndex
                    sceneInfo.gatewayInfoIndex = scene.gatewayInfoIndex
                    sceneInfo.accountInfoIndex = scene.accountInfoIndex
                    sceneInfo.sceneInGatewayIndex = scene.sceneInGatewayIndex.toInt()
                    sceneInfo.sceneName = scene.displayName
                    sceneInfo.beBindNumber = (row.bindChannelInfo and 0xff) - 239
                    model.bindSceneList.add(sceneInfo)
                }
            } else if (slots == null) {
                slots = row
            }
        }
        model.bindList = getLinkedDevices(device)
        if (slots != null) {
            if (device.isSixSceneTouchPanel) {
                model.bindSceneDevice = boundDevice(slots.deviceInfoIndex)
            } else {
                model.bindDevice1 = boundDevice(slots.deviceInfoIndex)
                model.bindDevice2 = boundDevice(slots.deviceInfoIndex2)
                model.bindDevice3 = boundDevice(slots.deviceInfoIndex3)
                model.bindDevice4 = boundDevice(slots.deviceInfoIndex4)
            }
        }
        return model
    }

    private fun boundDevice(deviceInfoIndex: Int): DeviceInfo? {
        return if (deviceInfoIndex > 0) GatewayManager.getInstance().routeResolver.getDevice(deviceInfoIndex) else null
    }
}
