/*
 * Turns each GroupControl request into either a read from the GatewayManager singleton's
 * routeResolver or a frame queued for one gateway with enqueueCommand(..., false). List methods
 * collect DeviceInfo records per gateway, set the owning gateway's name, remote flag or
 * temperature range on each record, and most then sort them through a DeviceFormatters filter.
 * Command methods build bytes with AuthFrame, RelayFrame, TypedCommand, SendDataCommand or the
 * ViewHelpers packet builder, wrap them in a command type and set encryption, retries or timeout
 * before queuing. Some methods reset GlobalState fields before sending, and isConnected and
 * activateGroup switch GatewayManager.lanEnabled. A true result from a command method only means
 * the input passed the checks and a frame was queued, not that the gateway answered.
 */
package app.account

import app.dali.api.GroupControl
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.gateway.handler.GatewayManager
import app.state.GlobalState
import app.ui.ViewHelpers
import app.util.ByteUtils
import app.util.DeviceFormatters
import app.util.EmptyBuffers
import dali.command.ControlAck
import dali.command.EventCommand
import dali.command.GatewayAuthCommand
import dali.command.NotifyCommand
import dali.command.PassthroughCommand
import dali.command.ResetCommand
import dali.command.SendDataCommand
import dali.command.SetColorCommand
import dali.command.SetOrderCommand
import dali.command.SetTimerCommand
import dali.command.TokenRequest
import dali.command.TypedCommand
import dali.command.TypedCommand.CommandKind.DALI_SETTING_PARAMS
import dali.command.TypedCommand.CommandKind.INIT_NO_ADDRESS_DALI_DEVICE
import dali.command.TypedCommand.CommandKind.STOP_SPECIAL_MODE
import dali.setup.AuthFrame
import dali.setup.ResetFrame
import dali.setup.RelayFrame
import net.prinorix.ProtocolCodes
import net.prinorix.ReplyCodes
import net.prinorix.StatusCodes
import net.dalsalio.GatewayPingCommand
import java.util.ArrayList
import java.util.HashMap

class GatewayCommandImpl : GroupControl {

    /**
     * Walks every gateway from listBooks and takes its getDevicesWithoutEndpoint records, setting
     * the gateway name, a member count and the remote flag on each record before sorting the
     * combined list.
     */
    override fun listAllDevices(): List<DeviceInfo> {
        val combined = ArrayList<DeviceInfo>()
        val gateways = GatewayManager.getInstance().listBooks()
        for (gateway in gateways) {
            val manager = GatewayManager.getInstance()
            val devices = manager.routeResolver.getDevicesWithoutEndpoint(gateway.gatewayInfoIndex)
            for (device in devices) {
                device.belongGatewayName = ByteUtils.bytesToString(gateway.gatewayName)
                // The member count is the size of getGroupMembers for this device's own index on
                // its own gateway, and it is recomputed on every call.
                device.groupHasDeviceNumber = GatewayManager.getInstance().routeResolver.getGroupMembers(device.deviceInfoIndex, device.gatewayInfoIndex).size
                device.isGatewayRemoteOnline = gateway.isRemote
                combined.add(device)
            }
        }
        // The caller gets whatever deviceList holds after sortDevices, not the local combined
        // list.
        val filter = DeviceFormatters.createFilter(combined)
        filter.sortDevices()
        return filter.deviceList
    }

    /**
     * Clears the GlobalState progress fields (enabled off, blockCount 0, no configFile, factoryId
     * set to the little-endian bytes of 0) and stores the gateway as config, all before the
     * version frame is queued.
     */
    override fun selectGroup(gateway: Gateway) {
        GlobalState.apply {
            enabled = false
            blockCount = 0
            configFile = null
            factoryId = ByteUtils.intToBytesLittleEndian(0)
            config = gateway
        }
        sendVersionSettings(gateway)
    }

    /**
     * Accepts addresses 0..64 plus 255, so 65 or -1 return false before anything is sent. Mode 1
     * picks key byte 0xFC and mode 2 picks 0xFD, and any other mode returns false.
     */
    override fun isInRange(gateway: Gateway, address: Int, mode: Int): Boolean {
        if (address < 0 || (address > 64 && address != 255)) {
            return false
        }

        val key = when (mode) {
            1 -> 0xFC.toByte()
            2 -> 0xFD.toByte()
            else -> return false
        }

        if (mode == 1 || mode == 2) {
            val manager = GatewayManager.getInstance()
            // The address is truncated to a byte followed by a zero, so 255 goes out as 0xFF 0x00.
            // The reply wait is 3000 ms.
            val cmd = RelayFrame.buildRelay(gateway, byteArrayOf(address.toByte(), 0), key, byteArrayOf(0, 0))
            cmd.timeout = 3000L
            manager.enqueueCommand(gateway, cmd, false)
        }
        return true
    }

    /**
     * Unlike listAllDevices, this covers a single gateway, uses getDevices rather than
     * getDevicesWithoutEndpoint, and leaves groupHasDeviceNumber untouched.
     */
    override fun listGroupDevices(gateway: Gateway): ArrayList<DeviceInfo> {
        val manager = GatewayManager.getInstance()
        val all = manager.routeResolver.getDevices(gateway.gatewayInfoIndex)
        for (device in all) {
            device.belongGatewayName = ByteUtils.bytesToString(gateway.gatewayName)
            device.isGatewayRemoteOnline = gateway.isRemote
        }
        val filter = DeviceFormatters.createFilter(all)
        filter.sortDevices()
        return filter.deviceList
    }

    /**
     * Each key of GlobalState.sessionsById is looked up as a device, and keys with no record are
     * skipped. The gateway name is only set when findBook finds the gateway. The list is not
     * sorted and follows the map's key order.
     */
    override fun listDevices(): List<DeviceInfo> {
        val list = ArrayList<DeviceInfo>()
        for (sessionId in GlobalState.sessionsById.keys) {
            val manager = GatewayManager.getInstance()
            val record = manager.routeResolver.getDevice(sessionId) ?: continue
            val gateway = GatewayManager.getInstance().findBook(record.gatewayInfoIndex)
            if (gateway != null) {
                record.belongGatewayName = ByteUtils.bytesToString(gateway.gatewayName)
            }
            list.add(record)
        }
        return list
    }

    /**
     * Sends only when panId is in 256..65024 and channel is in 11..26, and does nothing otherwise.
     * The panId goes out as two big-endian bytes, e.g. 4660 becomes 0x12 0x34, in an encrypted
     * frame with one retry.
     */
    override fun setRange(gateway: Gateway, channel: Int, panId: Int) {
        if (panId in 256..65024 && channel in 11..26) {
            val msg = "$panId channel $channel"
            println(msg)
            val manager = GatewayManager.getInstance()
            val cmd = SendDataCommand.createSendData(gateway, channel, ByteUtils.shortToBytesBigEndian(panId))
            cmd.encrypted = true
            cmd.retries = 1
            manager.enqueueCommand(gateway, cmd, false)
        }
    }

    /**
     * Uses the same createSetColor argument layout as renameGatewayIfNameFree, but with the level
     * in the byte slot and the current gatewayName. The level is truncated to a byte, so 300 is
     * sent as 44.
     */
    override fun setGroupLevel(gateway: Gateway, level: Int) {
        val manager = GatewayManager.getInstance()
        manager.enqueueCommand(gateway, SetColorCommand.createSetColor(gateway, 1,0,0,0, level.toByte(), gateway.gatewayName), false)
    }

    /**
     * Shares the AuthFrame layout of setGroupActive and applyRange, using the 0xFF 0xFD address
     * bytes and field bytes 0 8.
     */
    override fun setGroupMode(gateway: Gateway, mode: Int) {
        val manager = GatewayManager.getInstance()
        // Mode 0 is sent as 1. Other modes are scaled by 2.54 and truncated, so 50 gives 127 and
        // 100 gives 254, while 101 gives 256, which wraps to byte 0.
        val cmd = AuthFrame.buildFrame(gateway, byteArrayOf(0xFF.toByte(), 0xFD.toByte()),
            0xFF.toByte(), byteArrayOf(0, 8), 0, 1, 0, 1, 0, byteArrayOf(3),
            byteArrayOf(if (mode == 0) 1 else (mode * 2.54f).toInt().toByte(), 0, 0))
        cmd.encrypted = true
        manager.enqueueCommand(gateway, cmd, false)
    }

    /**
     * Divides flags by 10 with integer division, so 87 becomes 8 and any value below 10 becomes 0.
     */
    override fun setGroupFlags(gateway: Gateway, flags: Int) {
        val percent = flags / 10
        val manager = GatewayManager.getInstance()
        val tempB = gateway.gatewayTempB.toByte()
        val name = gateway.gatewayName

        val builder = ViewHelpers.newPacketWith(1)
        ViewHelpers.appendAuth(gateway, builder, 0x71.toByte())
        // The length field is name.size + 6, written big-endian, so a 24-byte name gives 30 (0x00
        // 0x1E).
        val payloadLength = name.size + 5 + 1
        builder.appendBytes(ByteUtils.shortToBytesBigEndian(payloadLength))
        builder.append(gateway.order) // order
        builder.append(1)
        builder.append(0)
        builder.append(0)
        builder.append(0)
        // gatewayTempB is truncated to a byte and written straight into the buffer, between the
        // four fixed bytes and the name.
        builder.buffer.add(tempB)
        builder.appendBytes(name)
        // The divided value is the last byte added, after the name.
        val data = ViewHelpers.addByteAndGet(percent.toByte(), builder.buffer, builder)
        manager.enqueueCommand(gateway, SetColorCommand(data, gateway.ip, gateway.localPort, gateway), false)
    }

    /**
     * The mapping is inverted: isOn true sends 0 and false sends 1. setBusy uses the same mapping
     * for every gateway.
     */
    override fun setGroupOn(gateway: Gateway, isOn: Boolean) {
        val manager = GatewayManager.getInstance()
        manager.enqueueCommand(gateway, GatewayAuthCommand.createGatewayAuth(gateway, if (isOn) 0 else 1),false)
    }

    override fun setGroupActive(gateway: Gateway, isActive: Boolean) {
        val manager = GatewayManager.getInstance()
        // Same frame shape as setGroupMode but with field bytes 0 6, the active flag as 1 or 0, a
        // zero byte and an empty trailing payload. applyRange sends this shape to a single
        // address.
        val cmd = AuthFrame.buildFrame(gateway, byteArrayOf(0xFF.toByte(), 0xFD.toByte()),
            0xFF.toByte(), byteArrayOf(0, 6), if (isActive) 1 else 0, 1, 0, 1, 0, byteArrayOf(0), ByteArray(0))
        cmd.encrypted = true
        manager.enqueueCommand(gateway, cmd, false)
    }

    override fun removeGroup(gateway: Gateway) {
        val manager = GatewayManager.getInstance()

        // removeGroup, activateGroup, deleteGroup, isGroupLocked and openGroup all build auth plus
        // order with two zero bytes. They differ only in the code byte and the command class: 0xE4
        // is wrapped in ResetCommand here.
        val builder = ViewHelpers.newPacketWith(1)
        ViewHelpers.appendAuth(gateway, builder, 0xE4.toByte())
        val payload = ViewHelpers.appendOrderAndGet(builder, byteArrayOf(0, 0),gateway)
        manager.enqueueCommand(gateway, ResetCommand(payload, gateway.ip, gateway.localPort, gateway), false)
    }

    /**
     * filter true returns every getDevices record for the gateway, and false returns only
     * getDevicesWithEndpoint. Neither result is sorted or annotated.
     */
    override fun filterDevices(gateway: Gateway, filter: Boolean): ArrayList<DeviceInfo> {
        return if (filter) {
            GatewayManager.getInstance().routeResolver.getDevices(gateway.gatewayInfoIndex)
        } else {
            GatewayManager.getInstance().routeResolver.getDevicesWithEndpoint(gateway.gatewayInfoIndex)
        }
    }

    override fun activateGroup(gateway: Gateway) {
        // lanEnabled is switched off before the 0xE1 ResetFrame is queued, and isConnected
        // switches it back on.
        GatewayManager.getInstance().lanEnabled = false
        val manager = GatewayManager.getInstance()
        val builder = ViewHelpers.newPacketWith(1)
        ViewHelpers.appendAuth(gateway, builder, 0xE1.toByte())
        val payload = ViewHelpers.appendOrderAndGet(builder, byteArrayOf(0, 0),gateway)
        manager.enqueueCommand(gateway, ResetFrame(payload, gateway.ip, gateway.localPort, gateway), false)
    }

    /**
     * Returns false as soon as any gateway has a positive free-area count for its account, and
     * true otherwise, including when listBooks is empty. isEmpty, isReady and isSaving follow the
     * same pattern with schedule, account and scene counts.
     */
    override fun hasSelection(): Boolean {
        val manager = GatewayManager.getInstance()
        for (gateway in manager.listBooks()) {
            if (GatewayManager.getInstance().routeResolver.getFreeAreaInGatewayIndex(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex) > 0) {
                return false
            }
        }
        return true
    }

    override fun deleteGroup(gateway: Gateway) {
        val manager = GatewayManager.getInstance()
        val builder = ViewHelpers.newPacketWith(1)
        ViewHelpers.appendAuth(gateway, builder, 0xE2.toByte())
        val payload = ViewHelpers.appendOrderAndGet(builder, byteArrayOf(0, 0),gateway)
        // The 0xE2 packet is wrapped in ControlAck and, unlike removeGroup and activateGroup, is
        // marked encrypted.
        val command = ControlAck(payload, gateway.ip, gateway.localPort, gateway)
        command.encrypted = true
        manager.enqueueCommand(gateway, command, false)
    }

    override fun renameGatewayIfNameFree(gateway: Gateway, newName: String): Boolean {
        // The new name is encoded to 24 bytes before the duplicate check, so it is compared in the
        // same byte form as the stored names.
        val name = ByteUtils.stringToBytes(newName, 24)
        val isRepetition = GatewayManager.getInstance().routeResolver.containsGatewayName(name)
        // When the name is already taken, nothing is sent and false is returned. Otherwise the
        // name goes out with the current gatewayTempB in the same slot that setGroupLevel fills
        // with the level.
        if (!isRepetition) {
            val manager = GatewayManager.getInstance()
            manager.enqueueCommand(gateway, SetColorCommand.createSetColor( gateway,1,0,0,0, gateway.gatewayTempB.toByte(), name),false)
        }
        return !isRepetition
    }

    override fun listDevicesByType(requestType: Int): ArrayList<DeviceInfo> {
        // requestType is passed in the argument slot that the other getDevices calls fill with
        // gatewayInfoIndex.
        return GatewayManager.getInstance().routeResolver.getDevices(requestType)
    }

    override fun isEmpty(): Boolean {
        val manager = GatewayManager.getInstance()
        for (gateway in manager.listBooks()) {
            if (GatewayManager.getInstance().routeResolver.getFreeScheduleInGatewayIndex(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex) > 0) {
                return false
            }
        }
        return true
    }

    fun sendVersionSettings(gateway: Gateway) {
        // major is always the status fail code. minor depends on the parity of cc2538Version read
        // big-endian: 4 selects REPLY_FAIL_CODE and 5 selects REPLY_OK_CODE.
        val major = StatusCodes.STATUS_FAIL_CODE
        val minor = if (ByteUtils.toIntBigEndian(gateway.cc2538Version) % 2 == 0) ReplyCodes.REPLY_FAIL_CODE else ReplyCodes.REPLY_OK_CODE
        val manager = GatewayManager.getInstance()
        // This is the net.dalsalio GatewayAuthCommand, not the dali.command one imported above,
        // with a last argument of 1 where sendTypeQuery passes 2.
        val auth = net.dalsalio.GatewayAuthCommand.createGatewayAuth(gateway, major, minor, 1)
        manager.enqueueCommand(gateway, auth, false)
    }

    override fun hasMember(gateway: Gateway, channel: Int): Boolean {
        // Channel 1 maps to key 0xFC and channel 2 to 0xFD, and any other channel returns false
        // without sending.
        val key: Byte = when (channel) {
            1 -> 0xFC.toByte()
            2 -> 0xFD.toByte()
            else -> return false
        }
        val manager = GatewayManager.getInstance()
        val command = TypedCommand.buildTypedCommand(gateway, DALI_SETTING_PARAMS, byteArrayOf(0x80.toByte(), key, 0x20, 0))
        // The typed DALI_SETTING_PARAMS command carries 0x80, the key, 0x20 and 0, and waits 2000
        // ms for a reply.
        command.timeout = 2000L
        manager.enqueueCommand(gateway, command, false)
        return true
    }

    override fun listSelectable(search: Boolean): ArrayList<DeviceInfo> {
        val output = ArrayList<DeviceInfo>()
        // Passing true as includeAll keeps only isDevice records, and search decides whether
        // remote gateways are left out. From those, only records whose endpoint byte is 0x80 are
        // copied into a new list.
        val all = listFiltered(search, true)
        val filtered = all.filter { device -> device.endpoint == 0x80.toByte() }
        output.addAll(filtered)
        return output
    }

    fun sendTypeQuery(gateway: Gateway) {
        val major = StatusCodes.STATUS_OK_CODE
        val manager = GatewayManager.getInstance()
        // Unlike sendVersionSettings, major is the OK code and the second value is the gateway's
        // typeID.
        val auth = net.dalsalio.GatewayAuthCommand.createGatewayAuth(gateway, major, gateway.typeID,2)
        manager.enqueueCommand(gateway, auth, false)
    }

    override fun clearSelection() {
        // Favorites are grouped by the hex form of serverIp1, so one packet is built per server
        // rather than per gateway.
        val groupedByHost = HashMap<String,  ArrayList<Gateway>>()
        for (gateway in GatewayManager.getInstance().listFavorites()) {
            val host = ByteUtils.toHexString(gateway.serverIp1)
            if (groupedByHost.containsKey(host)) {
                groupedByHost[host]?.add(gateway)
            } else {
                groupedByHost[host] = ArrayList<Gateway>().apply { add(gateway) }
            }
        }

        for (gatewayGroup in groupedByHost.values) {
            val macBytes = ArrayList<Byte>()
            var template: Gateway? = null
            // The first gateway in each group supplies the packet header. Every member's MAC bytes
            // are appended in listFavorites order, so three gateways with 6-byte MACs give 18
            // collected bytes.
            for (g in gatewayGroup) {
                if (template == null) {
                    template = g
                }
                g.gatewayMacAddress.toCollection(macBytes)
            }

            // The elvis continue also smart-casts template to non-null for the rest of the loop.
            template ?: continue
            val manager = GatewayManager.getInstance()
            val collected = ByteArray(macBytes.size)
            for ((i,v) in macBytes.withIndex()) {
                collected[i] = v
            }

            // The header holds the template's MAC, account and password, then code 0x61. A
            // big-endian length of the collected bytes follows (18 gives 0x00 0x12), then the
            // order byte, the MAC list and a checksum.
            val builder = ViewHelpers.newPacketWith(0x10)
            builder.appendBytes(template.gatewayMacAddress)
            builder.appendBytes(template.gatewayAccount)
            builder.appendBytes(template.gatewayPassword)
            builder.append(0x61)
            builder.appendBytes(ByteUtils.shortToBytesBigEndian(collected.size))
            builder.append(template.order)
            builder.appendBytes(collected)
            val packet =  builder.finishWithChecksum()
            // Sent to the server address in serverIp1 and serverPort, not the gateway's LAN ip,
            // and marked compressed.
            val cmd = GatewayPingCommand(packet, ByteUtils.bytesToString(template.serverIp1), template.serverPort)
            cmd.compressed = true
            manager.enqueueCommand(template, cmd, false)
        }
    }

    override fun reset() {
        // version restarts at 0 and grows by 2 per local gateway, matching the two frames queued
        // for each one, so three local gateways leave it at 6.
        GlobalState.apply {
            version = 0
            weight = 0
            enabled = true
        }
        for (gateway in GatewayManager.getInstance().listLocalGateways()) {
            sendTypeQuery(gateway)
            sendVersionSettings(gateway)
            GlobalState.version = GlobalState.version + 2
        }
    }

    override fun copyGroup(gateway: Gateway) {
        val manager = GatewayManager.getInstance()
        // The same 0xFF 0xFD bytes are used as the frame address and stored as sessionKey, with
        // sessionId -1 and subtype 6 set after building.
        val sessionKey = byteArrayOf(0xFF.toByte(), 0xFD.toByte())
        val auth = AuthFrame.buildFrame(gateway, sessionKey, 0xFF.toByte(),
            ProtocolCodes.ERROR_CODE, 16, 1, 0, 0, 0 , byteArrayOf(0), ByteArray(0))
        auth.sessionKey = sessionKey
        auth.sessionId = -1
        auth.subtype = 6
        manager.enqueueCommand(gateway, auth, false)
    }

    override fun setGroupValue(gateway: Gateway, variant: Int) {
        // Variant 0 sends a SetOrder command with 0, variants 1 and 2 send STOP_SPECIAL_MODE with
        // that value as the data byte, and any other variant sends nothing.
        when(variant) {
            0 -> {
                val manager = GatewayManager.getInstance()
                manager.enqueueCommand(gateway, SetOrderCommand.buildSetOrderCommand(gateway, 0), false)
            }
            1 -> {
                val manager = GatewayManager.getInstance()
                manager.enqueueCommand(gateway, TypedCommand.buildTypedCommand(gateway, STOP_SPECIAL_MODE, byteArrayOf(0x01.toByte())), false)
            }
            2 -> {
                val manager = GatewayManager.getInstance()
                manager.enqueueCommand(gateway, TypedCommand.buildTypedCommand(gateway, STOP_SPECIAL_MODE, byteArrayOf(0x02.toByte())), false)
            }
        }
    }

    override fun isReady(): Boolean {
        val manager = GatewayManager.getInstance()
        for (gateway in manager.listBooks()) {
            if (GatewayManager.getInstance().routeResolver.getFreeAccountInGatewayIndex(gateway.gatewayInfoIndex) > 0) {
                return false
            }
        }
        return true
    }

    override fun setGroupPriority(gateway: Gateway, priority: Int) {
        // Only priorities 11..26 are sent, in the same createSendData slot that setRange fills
        // with channel, with the two id bytes fixed at 0 0.
        if (priority in 11..26) {
            val manager = GatewayManager.getInstance()
            val command = SendDataCommand.createSendData(gateway, priority, byteArrayOf(0, 0))
            command.encrypted = true
            command.retries = 1
            manager.enqueueCommand(gateway, command, false)
        }
    }

    override fun refreshGroup(gateway: Gateway) {
        // Resets a different set of GlobalState fields than selectGroup (zone and the image
        // fields), then sends only the type query, not the version settings.
        GlobalState.apply {
            enabled = false
            zone = 0
            imageFile = null
            imageId = ByteUtils.intToBytesLittleEndian(0)
        }
        GlobalState.config = gateway
        sendTypeQuery(gateway)
    }

    override fun isGroupLocked(gateway: Gateway): Boolean {
        // Sends only when cc2538Version read big-endian is above 3, and returns true then and
        // false otherwise. It uses the 0x93 code in a NotifyCommand with builder type 4.
        if (ByteUtils.toIntBigEndian(gateway.cc2538Version) > 3) {
            val manager = GatewayManager.getInstance()
            val builder = ViewHelpers.newPacketWith(4)
            ViewHelpers.appendAuth(gateway, builder, 0x93.toByte())
            val payload = ViewHelpers.appendOrderAndGet(builder, byteArrayOf(0, 0),gateway)
            manager.enqueueCommand(gateway, NotifyCommand(payload, gateway.ip, gateway.localPort, gateway), false)
            return true
        }
        return false
    }

    override fun matchesName(gateway: Gateway, newName: String): Boolean {
        val name = ByteUtils.stringToBytes(newName, 24)
        // The result is inverted: true means the 24-byte encoded name is not yet used by any
        // device on this gateway.
        return !GatewayManager.getInstance().routeResolver.containsDeviceName(name, gateway.gatewayInfoIndex)
    }

    override fun listFiltered(lanOnly: Boolean, includeAll: Boolean): ArrayList<DeviceInfo> {
        val list = ArrayList<DeviceInfo>()
        // lanOnly drops gateways whose isRemote is set, and includeAll keeps only isDevice
        // records, so includeAll narrows the list. Only the branches without lanOnly set
        // isGatewayRemoteOnline, but every branch sets colorTemperatureRange from gatewayTempB.
        when {
            lanOnly && includeAll -> {
                val gateways = GatewayManager.getInstance().listBooks()
                val lan = gateways.filter { g -> !g.isRemote }
                for (gateway in lan) {
                    val candidates = GatewayManager.getInstance().routeResolver.getAccountDevices(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
                    for (device in candidates) {
                        if (device.isDevice) {
                            device.belongGatewayName = ByteUtils.bytesToString(gateway.gatewayName)
                            device.colorTemperatureRange = gateway.gatewayTempB
                            list.add(device)
                        }
                    }
                }
            }
            lanOnly && !includeAll -> {
                val gateways = GatewayManager.getInstance().listBooks()
                val lan = gateways.filter { g -> !g.isRemote }
                for (gateway in lan) {
                    val candidates = GatewayManager.getInstance().routeResolver.getAccountDevices(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
                    for (d in candidates) {
                        d.belongGatewayName = ByteUtils.bytesToString(gateway.gatewayName)
                        d.colorTemperatureRange = gateway.gatewayTempB
                        list.add(d)
                    }
                }
            }
            !lanOnly && includeAll -> {
                for (gateway in GatewayManager.getInstance().listBooks()) {
                    val candidates = GatewayManager.getInstance().routeResolver.getAccountDevices(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
                    for (d in candidates) {
                        if (d.isDevice) {
                            d.belongGatewayName = ByteUtils.bytesToString(gateway.gatewayName)
                            d.isGatewayRemoteOnline = gateway.isRemote
                            d.colorTemperatureRange = gateway.gatewayTempB
                            list.add(d)
                        }
                    }
                }
            }
            else -> {
                for (gateway in GatewayManager.getInstance().listBooks()) {
                    val candidates = GatewayManager.getInstance().routeResolver.getAccountDevices(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
                    for (d in candidates) {
                        d.belongGatewayName = ByteUtils.bytesToString(gateway.gatewayName)
                        d.isGatewayRemoteOnline = gateway.isRemote
                        d.colorTemperatureRange = gateway.gatewayTempB
                        list.add(d)
                    }
                }
            }
        }
        val filter = DeviceFormatters.createFilter(list)
        filter.sortDevices()
        return filter.deviceList
    }

    override fun openGroup(gateway: Gateway) {
        val version = ByteUtils.toIntBigEndian(gateway.stm32Version)
        // Sends only when stm32Version read big-endian is 27 or more, so 26 sends nothing. The
        // 0x93 packet is the same as in isGroupLocked but goes out as an EventCommand with builder
        // type 1.
        if (version >= 27) {
            val manager = GatewayManager.getInstance()
            val builder = ViewHelpers.newPacketWith(1)
            ViewHelpers.appendAuth(gateway, builder, 0x93.toByte())
            val payload = ViewHelpers.appendOrderAndGet(builder, byteArrayOf(0, 0),gateway)
            manager.enqueueCommand(gateway, EventCommand(payload, gateway.ip, gateway.localPort, gateway), false)
        }
    }

    override fun setGroupIndex(gateway: Gateway, index: Int) {
        val manager = GatewayManager.getInstance()
        // The index is truncated to a byte and sent last, after the fixed bytes 0x22, 0 and 32.
        manager.enqueueCommand(gateway, AuthFrame.buildFrame(gateway, byteArrayOf(0xFF.toByte(), 0xFD.toByte()),
            0xFF.toByte(), byteArrayOf(0xFF.toByte(), 0xEE.toByte()), 2, 0, 1, 0, 0,
            byteArrayOf(4), byteArrayOf(0x22, 0, 32, index.toByte())),false)
    }

    override fun setGroupRange(gateway: Gateway, requestType: Int, flag: Int) {
        // For requestType 180 or 360, level, flags and sessionsById are cleared before any frame
        // is built, so listDevices, which walks sessionsById, returns an empty list straight
        // after.
        if (requestType == 180 || requestType == 360) {
            GlobalState.apply {
                level = 0
                flags = 0
                sessionsById.clear()
            }
        }
        // Flag 0 sends SetOrder with requestType, and flags 1 and 2 send
        // INIT_NO_ADDRESS_DALI_DEVICE with that value. Other flags send nothing, but the clearing
        // above still happens.
        when(flag) {
            0 -> {
                val manager = GatewayManager.getInstance()
                manager.enqueueCommand(gateway, SetOrderCommand.buildSetOrderCommand(gateway, requestType), false)
            }
            1 -> {
                val manager = GatewayManager.getInstance()
                manager.enqueueCommand(gateway, TypedCommand.buildTypedCommand(gateway, INIT_NO_ADDRESS_DALI_DEVICE, byteArrayOf(0x01.toByte())), false)
            }
            2 -> {
                val manager = GatewayManager.getInstance()
                manager.enqueueCommand(gateway, TypedCommand.buildTypedCommand(gateway, INIT_NO_ADDRESS_DALI_DEVICE, byteArrayOf(0x02.toByte())), false)
            }
        }
    }

    override fun hasIndex(gateway: Gateway, order: Int): Boolean {
        // Returns false for a gateway that is not a DALI gateway or for an order other than 0 or
        // 1. Otherwise code 0xA0 is sent with order bytes 0 1 and the order value appended.
        if (!gateway.isDaliGateway) {
            return false
        }
        if (order != 0 && order != 1) {
            return false
        }
        val manager = GatewayManager.getInstance()
        val builder = ViewHelpers.newPacketWith(1)
        ViewHelpers.appendAuth(gateway, builder, 0xA0.toByte())
        ViewHelpers.appendOrder(builder, byteArrayOf(0, 1),gateway)
        val payload = ViewHelpers.addByteAndGet(order.toByte(), builder.buffer, builder)
        manager.enqueueCommand(gateway, SetColorCommand(payload, gateway.ip, gateway.localPort, gateway), false)
        return true
    }

    override fun isSaving(): Boolean {
        val manager = GatewayManager .getInstance()
        for (gateway in manager.listBooks()) {
            // Unlike the other free-count checks, getFreeSceneInGatewayIndex takes the whole
            // gateway rather than its indexes.
            if (GatewayManager.getInstance().routeResolver.getFreeSceneInGatewayIndex(gateway) > 0) {
                return false
            }
        }
        return true
    }

    override fun saveGroup(gateway: Gateway, autoIp: Boolean, ip: String, subnetMask: String, defaultGatewayIP: String) {
        // With autoIp, the three address fields are filled from EmptyBuffers.BUFFER_30 with mode
        // byte 0. Otherwise the three strings are converted by ipToBytes and sent with mode byte
        // 1.
        if (autoIp) {
            val blank = EmptyBuffers.BUFFER_30
            val manager = GatewayManager.getInstance()
            manager.enqueueCommand(gateway, SetTimerCommand.createSetTimer(gateway, 0,0, blank, blank, blank),false)
        } else {
            val ipBytes = ByteUtils.ipToBytes(ip)
            val maskBytes = ByteUtils.ipToBytes(subnetMask)
            val gatewayBytes = ByteUtils.ipToBytes(defaultGatewayIP)
            val manager = GatewayManager.getInstance()
            manager.enqueueCommand(gateway, SetTimerCommand.createSetTimer(gateway,  0, 1, ipBytes, maskBytes, gatewayBytes), false)
        }
    }

    override fun isMember(gateway: Gateway): Boolean {
        // Calls deleteGateway on the route resolver and returns true only when it returns exactly
        // 1, so 0 or any larger count gives false.
        val count = GatewayManager.getInstance().routeResolver.deleteGateway(gateway)
        return count == 1
    }

    override fun applyRange(gateway: Gateway, address: Int, mode: Int, isRange: Boolean): Boolean {
        // The mode is checked before the address. Valid addresses here are 1..64 or 128, unlike
        // isInRange, so 0 returns false here but passes there.
        val key = when (mode) {
            1 -> 0xFC.toByte()
            2 -> 0xFD.toByte()
            else -> return false
        }

        if (address < 1 || address > 64) {
            if (address != 128) {
                return false
            }
        }

        if (mode != 1 && mode != 2)
            return true
        val manager = GatewayManager.getInstance()
        // Uses the same frame as setGroupActive but with the address and a zero as the first bytes
        // and the mode's key byte. isRange becomes 1 or 0.
        val cmd = AuthFrame.buildFrame(gateway, byteArrayOf(address.toByte(), 0), key,
            byteArrayOf(0, 6), if (isRange) 1 else 0, 1, 0, 1, 0, byteArrayOf(0), ByteArray(0))
        cmd.encrypted = true
        manager.enqueueCommand(gateway, cmd, false)
        return true

    }

    override fun isConnected(): Boolean {
        var hasGateway = false
        for (gateway in GatewayManager.getInstance().listBooks())   {
            // Admin gateways that are remote are skipped and do not count. Local admin gateways
            // get the 0x17 code in a PassthroughCommand.
            if (gateway.isAdmin) {
                if (gateway.isRemote) {
                    continue
                }
                GatewayManager.getInstance().lanEnabled = true
                val manager = GatewayManager.getInstance()
                val builder = ViewHelpers.newPacketWith(1)
                ViewHelpers.appendAuth(gateway, builder, 0x17)
                val payload = ViewHelpers.appendOrderAndGet(builder, byteArrayOf(0, 0),gateway)
                manager.enqueueCommand(gateway, PassthroughCommand(payload, gateway.ip, gateway.localPort, gateway), false)
            } else {
                // An account equal to "Test" encoded to 24 bytes ends the whole loop with false,
                // even when frames were already queued for earlier gateways.
                if (gateway.gatewayAccount.contentEquals(ByteUtils.stringToBytes("Test", 24))) {
                    return false
                }
                GatewayManager.getInstance().lanEnabled = true
                val manager = GatewayManager.getInstance()

                // The token request is built by hand: account, password, code 0x31, length bytes 0
                // 2, order, accountInGatewayIndex, and a final 1.
                val builder = ViewHelpers.newPacketWith(1)
                builder.appendBytes(gateway.gatewayAccount)
                builder.appendBytes(gateway.gatewayPassword)
                builder.append(0x31)
                val sessionId = gateway.account.accountInGatewayIndex
                builder.appendBytes(byteArrayOf(0, 2))
                builder.append(gateway.order)
                builder.append(gateway.account.accountInGatewayIndex)
                val payload = ViewHelpers.addByteAndGet(1, builder.buffer, builder)
                manager.enqueueCommand(gateway, TokenRequest(payload, gateway.ip, gateway.localPort, gateway), false)
            }
            hasGateway = true
        }
        // True when at least one frame was queued, and false when listBooks is empty or every
        // gateway was a remote admin.
        return hasGateway
    }

    override fun isLocked(gateway: Gateway): Boolean {
        // The limit is 50 devices for a new-version gateway and 30 otherwise, so 30 endpointless
        // devices on an older gateway already count as locked.
        val maxSize = if (gateway.isNewVersionGateway) 50 else 30
        val devices = GatewayManager.getInstance().routeResolver.getDevicesWithoutEndpoint(gateway.gatewayInfoIndex)
        return devices.size >= maxSize
    }

    override fun setBusy(inverse: Boolean) {
        for (g in GatewayManager.getInstance().listBooks()) {
            val manager = GatewayManager.getInstance()
            manager.enqueueCommand(g, GatewayAuthCommand.createGatewayAuth(g, if (inverse) 0 else 1), false)
        }
    }

}
