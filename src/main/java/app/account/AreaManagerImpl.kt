/*
 * Treats an area as every gateway area whose display name matches a given name, across all
 * gateways that GatewayManager lists, and implements GroupStore on that basis. listCommands is the
 * name lookup most other methods start from. Area state is read from each area's areaTempC bytes,
 * and device state from each device's deviceParams bytes. setOutput, setAllowed and setBrightness
 * share GlobalState.taskQueue: countDevices clears and refills it, and the other three refill it
 * only when it is empty. Membership edits group devices by gateway and send each gateway a name
 * plus an entry list through sendAreaName.
 */
package app.account

import android.content.Context
import android.util.Log
import app.device.model.AreaInfo as ModelAreaInfo
import app.dali.api.GroupStore
import app.gateway.AreaInfo
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.gateway.handler.GatewayManager
import app.state.GlobalState
import app.util.ByteUtils
import app.util.ListNameComparator
import dali.command.DeviceQueryByte
import dali.command.MultiEntryCommand
import dali.setup.AuthFrame
import app.util.DeviceFormatters
import net.galvevex.SessionInfo
import java.util.Collections

/**
 * Holds no fields of its own, so all shared state lives in GlobalState and GatewayManager.
 */
class AreaManagerImpl : GroupStore {
    /**
     * Builds a 23-byte payload with the on/off flag at index 0 and the channel at index 1, zeros
     * elsewhere. It writes this into every queued device's params first, then into every area that
     * matches the name.
     */
    override fun setOutput(simpleArea: ModelAreaInfo, channel: Int, isOn: Boolean) {
        // A queue that already holds devices is used as it stands, whichever area filled it.
        if ((GlobalState.taskQueue.isEmpty())) {
            this.countDevices(simpleArea)
        }
        // Holds the last payload built. If the queue is still empty after loading, the areas below
        // are sent this payload built here.
        var byDataAddress = ByteArray(23)
        for (i in 0..22) {
            byDataAddress[i] = 0
        }
        byDataAddress[0] = (if (isOn) 1 else 0).toByte()
        byDataAddress[1] = channel.toByte()

        for (data in GlobalState.taskQueue) {
            // Each updateDeviceParams call gets its own new array rather than one shared buffer.
            byDataAddress = ByteArray(23)

            for (i in 0..22) {
                byDataAddress[i] = 0
            }

            byDataAddress[0] = (if (isOn) 1 else 0).toByte()
            byDataAddress[1] = channel.toByte()

            GatewayManager.getInstance().routeResolver.updateDeviceParams(data.deviceInfoIndex, byDataAddress)
        }

        // Index 0 of the area payload is what isOnline reads back. Index 1 is what
        // countGroupMembers and listGroups read back, so after this call the channel shows up
        // there.
        val commands = this.listCommands(simpleArea.areaName)
        for (command in commands) {
            GatewayManager.getInstance().routeResolver.updateAreaState(command.areaInfoIndex, byDataAddress)
        }
    }

    /**
     * Compares displayName by exact string equality on every gateway's area list. One name can
     * yield several areas. The result is empty when nothing matches, and callers such as
     * containsName rely on that.
     */
    override fun listCommands(areaName: String): List<AreaInfo> {
        val deviceInfoArrayList = ArrayList<AreaInfo>()
        for (gateway in GatewayManager.getInstance().listBooks()) {
            val accountList = GatewayManager.getInstance().routeResolver.getAreas(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
            for (areaInfoData in accountList) {
                if ((areaInfoData.displayName == areaName)) {
                    deviceInfoArrayList.add(areaInfoData)
                }
            }
        }
        return deviceInfoArrayList
    }

    /**
     * Areas whose areaTempC is null or holds two bytes or fewer are skipped. With no qualifying
     * area the result is false. Among the rest the last one wins: states [1,…] then [0,…] give
     * false.
     */
    override fun isOnline(simpleArea: ModelAreaInfo): Boolean {
        var result = false
        val accountList = this.listCommands(simpleArea.areaName)

        // The last area with a stored state decides the result
        for (data in accountList) {
            if (data.areaTempC != null && data.areaTempC!!.size > 2) {
                if ((data.areaTempC!![0] != 0.toByte())) {
                    result = true
                } else {
                    result = false
                }
            }
        }
        return result
    }

    override fun containsName(areaName: String): Boolean {
        return (this.listCommands(areaName).isNotEmpty())
    }

    /**
     * Starts at 1 so an area with no stored state reports one member. Otherwise the last
     * qualifying area's byte 1 is read unsigned, e.g. 0xC8 gives 200.
     */
    override fun countGroupMembers(simpleArea: ModelAreaInfo): Int {
        val commands = this.listCommands(simpleArea.areaName)

        var count = 1
        for (data in commands) {
            if (data.areaTempC != null && data.areaTempC!!.size > 2) {
                count = (data.areaTempC!![1].toInt() and 0xff)
            }
        }
        return count
    }

    /**
     * Clears the shared queue before refilling it, so the queue always reflects only the latest
     * call. Only group devices of types 1, 40002 or 60002 from each matching area are added. The
     * returned size is the queue length after the refill.
     */
    override fun countDevices(simpleArea: ModelAreaInfo): Int {
        GlobalState.taskQueue.clear()
        val commands = listCommands(simpleArea.areaName)

        for (command in commands) {
            for (device in GatewayManager.getInstance().routeResolver.getAreaDevices(command)) {
                if (device.isGroup && (device.deviceType == 1 || device.deviceType == 40002 || device.deviceType == 60002)) {
                    GlobalState.taskQueue.add(device)
                }
            }
        }
        return GlobalState.taskQueue.size
    }

    /**
     * Sends each queued device an encrypted AuthFrame carrying the flag byte. It records the same
     * flag in isActive, so local state changes without waiting for a reply. Devices whose gateway
     * is not found are skipped and keep their old isActive.
     */
    override fun setAllowed(simpleArea: ModelAreaInfo, isTunable: Boolean) {
        if ((GlobalState.taskQueue.isEmpty())) {
            this.countDevices(simpleArea)
        }

        for (data in GlobalState.taskQueue) {
            val gateway = GatewayManager.getInstance().findBook(data.gatewayInfoIndex)
            if (gateway != null) {
                val bArr = AuthFrame.buildFrame(gateway, data.deviceAddress, data.endpoint, byteArrayOf(0.toByte(), 6.toByte()), (if (isTunable) 1 else 0).toByte(), 1, 0, 1, 0, byteArrayOf(0.toByte()), byteArrayOf())
                bArr.encrypted = true
                GatewayManager.getInstance().enqueueCommand(gateway, bArr, false)
                data.isActive = (if (isTunable) 1 else 0).toByte()
            }
        }
    }

    /**
     * Brightness goes out as a single byte via toByte, so values above 255 wrap: 300 is sent as
     * 44. Unlike setAllowed, the device's local brightness field is not updated here.
     */
    override fun setBrightness(simpleArea: ModelAreaInfo, brightness: Int) {
        if ((GlobalState.taskQueue.isEmpty())) {
            this.countDevices(simpleArea)
        }

        for (device in GlobalState.taskQueue) {
            val gateway = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
            if (gateway != null) {
                // DALI groups are addressed through daliGroupEndpoint. Every other device uses its
                // plain endpoint with an otherwise identical frame.
                val bArr = if (device.isDaliGroup) {
                    AuthFrame.buildFrame(gateway, device.deviceAddress, device.daliGroupEndpoint, byteArrayOf(0.toByte(), 8.toByte()), 0, 1, 0, 1, 0, byteArrayOf(3.toByte()), byteArrayOf(brightness.toByte(), 0, 0))
                } else {
                    AuthFrame.buildFrame(gateway, device.deviceAddress, device.endpoint, byteArrayOf(0.toByte(), 8.toByte()), 0, 1, 0, 1, 0, byteArrayOf(3.toByte()), byteArrayOf(brightness.toByte(), 0, 0))
                }
                bArr.encrypted = true
                GatewayManager.getInstance().enqueueCommand(gateway, bArr, false)
            }
        }
    }

    /**
     * Queues a DeviceQueryByte for every matching area on each non-remote gateway. The result
     * turns false as soon as any gateway is remote, even one with no matching area, and queries to
     * the other gateways are still sent. With no gateways at all it returns true.
     */
    override fun isEnabled(area: ModelAreaInfo): Boolean {
        var result = true
        for (gateway in GatewayManager.getInstance().listBooks()) {
            if (!(gateway.isRemote)) {
                val parentAccounts = GatewayManager.getInstance().routeResolver.getAreas(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
                for (accountData in parentAccounts) {
                    if ((area.areaName == accountData.displayName)) {
                        GatewayManager.getInstance().enqueueCommand(gateway, DeviceQueryByte.buildDeviceQueryByte(gateway, accountData.areaInGatewayIndex), false)
                    }
                }
            } else {
                result = false
            }
        }
        return result
    }

    /**
     * Returns true only when no gateway failed to get a free area index. Devices are grouped by
     * gatewayInfoIndex as address/endpoint pairs, keeping their input order within each gateway.
     */
    override fun updateMembers(areaName: String, newAreaName: String, devices: ArrayList<DeviceInfo>, isNew: Boolean): Boolean {
        val groupedDevices = HashMap<Int, ArrayList<SessionInfo>>()

        for (device in devices) {
            if (groupedDevices.containsKey(device.gatewayInfoIndex)) {
                groupedDevices[device.gatewayInfoIndex]?.add(SessionInfo(device.deviceAddress, device.endpoint))
            } else {
                val list = ArrayList<SessionInfo>()
                list.add(SessionInfo(device.deviceAddress, device.endpoint))
                groupedDevices[device.gatewayInfoIndex] = list
            }
        }

        // Counts gateways for which no free area index could be found.
        var failedCount = 0

        // If creating a new group
        if (isNew) {
            // Every gateway that has devices asks for a fresh area index, even if an area with
            // this name already exists there.
            for (gatewayApid in groupedDevices.keys) {
                val gateway = GatewayManager.getInstance().findBook(gatewayApid)

                if (gateway != null) {
                    if (!gateway.isRemote) {
                        val flagPair = GatewayManager.getInstance().routeResolver.getFreeAreaInGatewayIndex(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)

                        // A positive value from getFreeAreaInGatewayIndex is used as the area index on that
                        // gateway. Zero or a negative value counts as a failure. Missing or remote
                        // gateways are skipped without counting as failures.
                        if (flagPair > 0) {
                            sendAreaName(newAreaName, flagPair, gateway, groupedDevices)
                        } else {
                            failedCount++
                        }
                    }
                }
            }
        }
        // If updating an existing group
        else if (areaName != "" && newAreaName != "") {
            // Maps each gateway that already holds the old area to its index there. If one gateway
            // holds two areas with that name, the later one wins.
            val gatewayCommandMap = HashMap<Int, Byte>()

            for (command in this.listCommands(areaName)) {
                gatewayCommandMap[command.gatewayInfoIndex] = command.areaInGatewayIndex
            }

            val newGatewayApids = HashSet<Int>()

            for (device in devices) {
                newGatewayApids.add(device.gatewayInfoIndex)
            }

            // Gateways that keep the area but have no devices in the new list are sent a
            // DeviceQueryByte for the old index. The remaining gateways receive the new name and
            // member list under the same index.
            for (gatewayApid2 in gatewayCommandMap.keys) {
                val flag2 = gatewayCommandMap[gatewayApid2] ?: 0.toByte()

                val gateway2 = GatewayManager.getInstance().findBook(gatewayApid2)
                if (gateway2 != null) {
                    if (!newGatewayApids.contains(gatewayApid2)) {
                        GatewayManager.getInstance().enqueueCommand(gateway2, DeviceQueryByte.buildDeviceQueryByte(gateway2, flag2), false)
                    } else {
                        sendAreaName(newAreaName, flag2, gateway2, groupedDevices)
                    }
                }
            }

            // Gateways that are new to the area get a free index, as in the create branch. Here
            // remote gateways are not excluded.
            for (gatewayApid3 in newGatewayApids) {
                if (!gatewayCommandMap.keys.contains(gatewayApid3)) {
                    val gateway3 = GatewayManager.getInstance().findBook(gatewayApid3)

                    if (gateway3 != null) {
                        val flag3 = GatewayManager.getInstance().routeResolver.getFreeAreaInGatewayIndex(gateway3.gatewayInfoIndex, gateway3.account.accountInfoIndex)

                        if (flag3 > 0) {
                            sendAreaName(newAreaName, flag3, gateway3, groupedDevices)
                        } else {
                            failedCount++
                        }
                    }
                }
            }
        }
        // When isNew is false and either name is empty, neither branch runs, nothing is sent and
        // the result is true.
        return (failedCount == 0)
    }

    /**
     * Encodes the name into 24 bytes and sends this gateway's entries in slices. It returns
     * without sending when the gateway has no devices or too many for its version (more than 250
     * on newer gateways, more than 130 on others). No failure is reported to updateMembers in
     * either case.
     */
    fun sendAreaName(areaName: String, areaInGatewayIndex: Byte, gateway: Gateway, groupedDevices: HashMap<Int, ArrayList<SessionInfo>>) {
        val commandNameBytes = ByteUtils.stringToBytes(areaName, 24)
        val devicesToProcess = groupedDevices[gateway.gatewayInfoIndex]

        if (devicesToProcess == null || devicesToProcess.isEmpty()) {
            return
        }

        // Upper limit of entries a gateway accepts for one area
        if (gateway.isNewVersionGateway) {
            if (devicesToProcess.size > 250) {
                return
            }
        } else if (devicesToProcess.size > 130) {
            return
        }

        // Entries are sent in packets of up to 70 devices
        for ((subIndex, deviceSubList) in DeviceFormatters.slice(
            70, devicesToProcess
        ).withIndex()) {
            // Each packet carries the total count as two big-endian bytes, a 1-based slice number
            // and the slice length. For example, 160 devices go out as slices of 70, 70 and 20
            // numbered 1, 2 and 3, each stating a total of 160.
            val command = MultiEntryCommand.buildMultiEntryCommand(gateway, areaInGatewayIndex, commandNameBytes, ByteUtils.shortToBytesBigEndian(devicesToProcess.size), (subIndex + 1).toByte(), deviceSubList.size.toByte(), deviceSubList)
            GatewayManager.getInstance().enqueueCommand(gateway, command, false)
        }
    }

    /**
     * Keeps one entry per distinct display name. The first gateway and area seen supply the
     * indexes and remote flag. When areaTempC has more than two bytes, the on state comes from
     * byte 0 and the brightness from byte 1 read unsigned.
     */
    override fun listGroups(context: Context): List<ModelAreaInfo> {
        val accountNames = HashSet<String>()
        val simpleAreas = ArrayList<ModelAreaInfo>()

        for (gateway in GatewayManager.getInstance().listBooks()) {
            val accounts = GatewayManager.getInstance().routeResolver.getAreas(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)

            for (account in accounts) {
                val addSuccess = accountNames.add(account.displayName)

                if (addSuccess) {
                    val area = ModelAreaInfo()
                    area.gatewayInfoIndex = gateway.gatewayInfoIndex
                    area.isGatewayRemoteOnline = gateway.isRemote
                    area.accountInfoIndex = account.accountInfoIndex
                    area.areaInGatewayInfoIndex = account.areaInGatewayIndex.toInt()
                    area.areaName = account.displayName
                    area.areaImagePath = DeviceFormatters.getImagePath(context, "AreaImage", account.displayName)

                    if (account.areaTempC != null && account.areaTempC!!.size > 2) {
                        area.isAreaSingleGroupControlStateIsOpen = (account.areaTempC!![0] != 0.toByte())
                        area.areaSingleGroupControlBrightness = (account.areaTempC!![1].toInt() and 0xff)
                    }
                    simpleAreas.add(area)
                }
            }
        }

        // Sorting happens after all gateways are scanned, so the result order does not depend on
        // gateway order.
        Collections.sort(simpleAreas, ListNameComparator(1))

        Log.d("IAreaImpl", "getAllOnlineGatewaysAllAreas " + simpleAreas.size)

        return simpleAreas
    }

    /**
     * Collects the devices of every matching area, then expands and sorts them through the filter.
     * After that it decodes each device's deviceParams into typed fields, writing in place on the
     * filter's list.
     */
    override fun listMembers(context: Context, simpleArea: ModelAreaInfo): List<DeviceInfo> {
        val commands = listCommands(simpleArea.areaName)
        val allDevices = ArrayList<DeviceInfo>()

        for (command in commands) {
            allDevices.addAll(GatewayManager.getInstance().routeResolver.getAreaDevices(command))
        }

        val filter = DeviceFormatters.createFilter(allDevices)

        filter.expandDevices(context, false, 19, 1, 6, 7, 4, 5)
        filter.sortDevices()

        val deviceList = filter.deviceList

        // Process each device
        for (device in deviceList) {
            // Check if device is a TuYa device
            device.isTuYaDevice = GatewayManager.getInstance().routeResolver.isTuYaDeviceOrGroup(device)

            // Set gateway remote status
            val gateway = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
            if (gateway != null) {
                device.isGatewayRemoteOnline = gateway.isRemote
            }

            // 1. Process light group state
            if (device.isGroup) {
                // Two- and three-way light groups read six bytes: state, three brightness levels
                // and two extra on/off flags. Other light groups read state, brightness and a
                // big-endian colour temperature from bytes 2–3, e.g. 0x0F,0xA0 gives 4000.
                if (device.deviceType == 1 || device.deviceType == 2 || device.deviceType == 40002 || device.deviceType == 50002 || device.deviceType == 60002 || device.deviceType == 70002) {
                    // If it's a 3-way or 2-way light, handle all three outputs
                    if (device.isThreeWayLightType || device.isTwoWayLightType) {
                        device.isActive = device.deviceParams[0]
                        device.brightness = device.deviceParams[1].toInt() and 0xff
                        device.brightness2 = device.deviceParams[2].toInt() and 0xff
                        device.brightness3 = device.deviceParams[3].toInt() and 0xff
                        device.onOff2 = device.deviceParams[4]
                        device.onOff3 = device.deviceParams[5]
                    } else {
                        // For regular lights
                        device.isActive = device.deviceParams[0]
                        device.brightness = device.deviceParams[1].toInt() and 0xff
                        device.colorTemperature = ByteUtils.toShortBigEndian(
                            byteArrayOf(
                                device.deviceParams[2], device.deviceParams[3]
                            )
                        )
                    }
                }
            }

            // 2. Process sensor group state
            if (device.isGroup) {
                when (device.deviceType) {
                    // Sensor groups keep their state at byte 10, not byte 0 as light groups do.
                    4, 5, 6, 7, 40001, 50001, 60001, 70001 -> {
                        device.isActive = device.deviceParams[10]

                        // Use defaults when no microwave sensor settings are stored
                        if (ByteUtils.isAllZero(device.deviceParams.copyOfRange(11, 22))) {
                            device.setMicrowaveSensorMinBrightness(0)
                            device.setMicrowaveSensorMaxBrightness(100)
                            device.setMicrowaveSensorMaxBrightnessKeepTime(6)
                            device.setMicrowaveSensorMidBrightness(50)
                            device.setMicrowaveSensorMidBrightnessKeepTime(6)
                            device.setMicrowaveSensorFadeTime(0)
                            device.setMicrowaveSensorADValue(880)
                            device.setMicrowaveSensorResponseDistance(1)
                        } else {
                            device.setMicrowaveSensorMinBrightness(device.deviceParams[11].toInt() and 0xff)
                            device.setMicrowaveSensorMaxBrightness(device.deviceParams[12].toInt() and 0xff)
                            device.setMicrowaveSensorMaxBrightnessKeepTime(device.deviceParams[13].toInt() and 0xff)
                            device.setMicrowaveSensorMidBrightness(device.deviceParams[14].toInt() and 0xff)
                            device.setMicrowaveSensorMidBrightnessKeepTime(device.deviceParams[15].toInt() and 0xff)
                            device.setMicrowaveSensorFadeTime(device.deviceParams[16].toInt() and 0xff)
                            // The AD value is read from bytes 18–19 as a big-endian short. Byte 17
                            // is not read.
                            device.setMicrowaveSensorADValue(ByteUtils.toShortBigEndian(device.deviceParams.copyOfRange(18, 20)))
                            device.setMicrowaveSensorResponseDistance(device.deviceParams[22].toInt() and 0xff)
                        }
                    }
                }
            }

            // When handling true color lights (RGB)
            if (device.deviceType == 13) {
                // For groups, state is in deviceParams[0]
                if (device.isGroup) {
                    device.isActive = device.deviceParams[0]
                    device.brightness = device.deviceParams[1].toInt() and 0xff
                }

                // THEN handle color mode checking
                if (device.deviceParams[4] != 0.toByte() || device.deviceParams[5] != 0.toByte()) {
                    // It's in color mode, get RGB values
                    device.rgbColor = ByteUtils.toIntBigEndian(device.deviceParams.copyOfRange(2, 6))
                } else {
                    // It's in white mode, get color temperature
                    device.colorTemperature = ByteUtils.toShortBigEndian(
                        byteArrayOf(
                            device.deviceParams[2], device.deviceParams[3]
                        )
                    )
                }

                // Handle xy color space if needed
                if (!ByteUtils.isAllZero(device.deviceParams.copyOfRange(10, 22))) {
                    // x and y are read only when bytes 10–21 are not all zero, so an all-zero
                    // block leaves the previous values in place.
                    device.xValue = ByteUtils.toShortBigEndian(device.deviceParams.copyOfRange(10, 12))
                    device.yValue = ByteUtils.toShortBigEndian(device.deviceParams.copyOfRange(12, 14))
                }
            }

            // 3. Process curtain state
            if (device.deviceType == 17) {
                // Only the first two of the three copied bytes are used: state and progress.
                val stateParams = device.deviceParams.copyOfRange(0, 3)
                device.curtainState = stateParams[0]
                device.curtainStateProgress = stateParams[1]
            }

            // 4. Process relay device state (for outputs)
            if (device.deviceType == 12 || device.deviceType == 16) {
                // Relay devices map bytes 0–2 onto three independent on/off outputs.
                val stateParams = device.deviceParams.copyOfRange(0, 3)
                device.isActive = stateParams[0]
                device.onOff2 = stateParams[1]
                device.onOff3 = stateParams[2]
            }
        }
        // The returned list is the filter's own list, carrying the fields written above.
        return deviceList
    }
}
