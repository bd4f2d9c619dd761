package app.gateway.handler

import app.bean.ControlCommand
import app.bean.ControlType
import app.bean.DeviceMode
import app.bean.DeviceSettings
import app.bean.DeviceStateReport
import app.bean.IndexHolder2
import app.smart.home.QueryMismatchEvent
import app.smart.home.QuerySentEvent
import app.smart.home.ReportMismatchEvent
import app.smart.home.ScanFinishedEvent
import app.smart.home.gateway.DeviceInfo
import app.gateway.Gateway
import net.prinorix.ProtocolCodes
import dali.command.DeviceInfoCommand
import dali.command.DeviceQueryPair
import dali.command.OrderQuery
import dali.command.SettingCommand
import dali.setup.AuthFrame
import app.device.packet.ClusterPacket
import net.galvevex.SessionInfo
import app.dali.model.DeviceRecord
import app.state.GlobalState
import app.smart.home.util.ByteConstants
import app.smart.home.util.FormatHelper
import shared.format.DeviceFormatters
import java.util.Arrays

object PacketDispatcher {

    // Translates a cluster frame received from a gateway into app-level events and follow-up commands.
    fun handleReport(gateway: Gateway, packet: ClusterPacket) {
        if (packet.getFrameType() == 1) {
            return
        }
        if (packet.getClusterID().contentEquals(ProtocolCodes.NAK_CODE)) {
            if (packet.getCommand() == 0.toByte()) {
                val entry = SessionInfo(packet.getDeviceAddress(), packet.getSequence())
                entry.setCount(1)
                if (packet.getOption() == 3.toByte() && packet.getCmdFormatData().isNotEmpty() && (packet.getCmdFormatData()[0] == 0.toByte() || (packet.getCmdFormatData()[0].toInt() and 255) == 138)) {
                    GlobalState.getRecords().add(entry)
                } else {
                    GlobalState.getPendingRecords().add(entry)
                }
                val total = GlobalState.getRecords().size + GlobalState.getPendingRecords().size
                postEvent(IndexHolder2(total))
            } else if (packet.getCommand() == 3.toByte()) {
                val entry = SessionInfo(packet.getDeviceAddress(), packet.getSequence())
                entry.setCount(2)
                if (packet.getOption() == 3.toByte() && packet.getCmdFormatData().isNotEmpty() && (packet.getCmdFormatData()[0] == 0.toByte() || (packet.getCmdFormatData()[0].toInt() and 255) == 139)) {
                    GlobalState.getRecords().add(entry)
                } else {
                    GlobalState.getPendingRecords().add(entry)
                }
                val total = GlobalState.getRecords().size + GlobalState.getPendingRecords().size
                postEvent(IndexHolder2(total))
            }
            return
        }
        val state = DeviceStateReport()
        state.setSequence(gateway.getGatewayInfoIndex())
        state.setPayload(packet.getDeviceAddress())
        state.setFlags(packet.getSequence())
        val attrs = Arrays.copyOfRange(packet.getCmdFormatData(), 0, packet.getOption().toInt().coerceAtLeast(0))
        val clusterCode = ProtocolCodes.decodeCode(packet.getClusterID())
        when (clusterCode) {
            ProtocolCodes.BUSY_VALUE -> {
                if (packet.getCommand() == 1.toByte() && (packet.getOption() == 7.toByte() || packet.getOption() == 14.toByte())) {
                    val settings = DeviceSettings()
                    settings.setSequence(gateway.getGatewayInfoIndex())
                    settings.setPayload(packet.getDeviceAddress())
                    settings.setFlags(packet.getSequence())
                    if (packet.getOption() == 7.toByte() && attrs[2] == 16.toByte()) {
                        settings.setMode(DeviceMode.OnOff)
                        settings.setStatus(attrs[6])
                        postEvent(settings)
                    } else if (packet.getOption() == 14.toByte() && attrs[2] == 6.toByte()) {
                        settings.setMode(DeviceMode.PowerInfo)
                        val hwVersionBytes = Arrays.copyOfRange(attrs, 6, 8)
                        val modelBytes = Arrays.copyOfRange(attrs, 9, 11)
                        val serialBytes = Arrays.copyOfRange(attrs, 12, 14)
                        val modelWatts = FormatHelper.toShortBigEndian(modelBytes).toFloat() / 1000f
                        val modelName = FormatHelper.formatThreeDecimals(modelWatts).toString()
                        settings.setModel(modelName)
                        val serial = FormatHelper.getFormatDecimal(FormatHelper.toShortBigEndian(serialBytes))
                        settings.setSerial(serial)
                        val hwVersion = (FormatHelper.toShortBigEndian(hwVersionBytes) / 10).toString()
                        settings.setHardwareVersion(hwVersion)
                        postEvent(settings)
                    }
                }
                return
            }
            ProtocolCodes.TIMEOUT_VALUE -> {
                if (packet.getCommand() == 0.toByte() && packet.getOption() == 2.toByte() && attrs[0] == 7.toByte() && attrs[1] == 0.toByte()) {
                    val sendSession = DeviceFormatters.newSessionBytes()
                    val clusterRequest = byteArrayOf(7, 0, 0, 35, sendSession[0], sendSession[1], sendSession[2], sendSession[3])
                    getManager().enqueueCommand(gateway, AuthFrame.buildFrame(
                        gateway, packet.getDeviceAddress(), packet.getSequence(), packet.getClusterID(),
                        1, 0, 1, 1, 0, byteArrayOf(), clusterRequest), true)
                }
                return
            }
            ProtocolCodes.ACK_VALUE -> {
                if (packet.getCommand() == 10.toByte() && packet.getOption() >= 4.toByte() && attrs.size >= 4
                    && attrs[0] == 0.toByte() && attrs[1] == 0.toByte() && attrs[2] == 16.toByte()) {
                    val cmd = ControlCommand(ControlType.OnOff)
                    cmd.setSequence(gateway.getGatewayInfoIndex())
                    cmd.setPayload(packet.getDeviceAddress())
                    cmd.setFlags(packet.getSequence())
                    cmd.setOnOff(attrs[3])
                    postEvent(cmd)
                    return
                }
                // Command 0x01: attribute 0x0000, status byte, type 0x10, value.
                if (packet.getCommand() == 1.toByte() && packet.getOption() >= 5.toByte() && attrs.size >= 5
                    && attrs[0] == 0.toByte() && attrs[1] == 0.toByte() && attrs[2] == 0.toByte() && attrs[3] == 16.toByte()) {
                    val cmd = ControlCommand(ControlType.OnOff)
                    cmd.setSequence(gateway.getGatewayInfoIndex())
                    cmd.setPayload(packet.getDeviceAddress())
                    cmd.setFlags(packet.getSequence())
                    cmd.setOnOff(attrs[4])
                    postEvent(cmd)
                    return
                }
            }
            ProtocolCodes.NAK_VALUE -> {
                if (packet.getCommand() == 10.toByte() && packet.getOption() >= 4.toByte() && attrs.size >= 4
                    && attrs[0] == 0.toByte() && attrs[1] == 0.toByte() && attrs[2] == 32.toByte()) {
                    val cmd = ControlCommand(ControlType.Brightness)
                    cmd.setSequence(gateway.getGatewayInfoIndex())
                    cmd.setPayload(packet.getDeviceAddress())
                    cmd.setFlags(packet.getSequence())
                    cmd.setBrightness(FormatHelper.unsignedByte((attrs[3].toInt() and 255).toByte()))
                    postEvent(cmd)
                }
                // Command 0x01: attribute 0x0000, status byte, type 0x20, value.
                if (packet.getCommand() == 1.toByte() && packet.getOption() >= 5.toByte() && attrs.size >= 5
                    && attrs[0] == 0.toByte() && attrs[1] == 0.toByte() && attrs[2] == 0.toByte() && attrs[3] == 32.toByte()) {
                    val cmd = ControlCommand(ControlType.Brightness)
                    cmd.setSequence(gateway.getGatewayInfoIndex())
                    cmd.setPayload(packet.getDeviceAddress())
                    cmd.setFlags(packet.getSequence())
                    cmd.setBrightness(FormatHelper.unsignedByte((attrs[4].toInt() and 255).toByte()))
                    postEvent(cmd)
                    return
                }
            }
            ProtocolCodes.LOGIN_VALUE -> {
                // Command 0x0A: attribute 0x0007, type 0x21, 16-bit little-endian value.
                if (packet.getCommand() == 10.toByte() && packet.getOption() >= 5.toByte() && attrs.size >= 5
                    && attrs[0] == 7.toByte() && attrs[1] == 0.toByte() && attrs[2] == 33.toByte()) {
                    val cmd = ControlCommand(ControlType.ColorTemperature)
                    cmd.setSequence(gateway.getGatewayInfoIndex())
                    cmd.setPayload(packet.getDeviceAddress())
                    cmd.setFlags(packet.getSequence())
                    cmd.setColorTemperature(FormatHelper.toShortBigEndian(byteArrayOf(attrs[4], attrs[3])))
                    postEvent(cmd)
                }
                // Command 0x01: attribute 0x0007, status byte, type 0x21, 16-bit little-endian value.
                if (packet.getCommand() == 1.toByte() && packet.getOption() >= 6.toByte() && attrs.size >= 6
                    && attrs[0] == 7.toByte() && attrs[1] == 0.toByte() && attrs[2] == 0.toByte() && attrs[3] == 33.toByte()) {
                    val cmd = ControlCommand(ControlType.ColorTemperature)
                    cmd.setSequence(gateway.getGatewayInfoIndex())
                    cmd.setPayload(packet.getDeviceAddress())
                    cmd.setFlags(packet.getSequence())
                    cmd.setColorTemperature(FormatHelper.toShortBigEndian(byteArrayOf(attrs[5], attrs[4])))
                    postEvent(cmd)
                    return
                }
            }
            ProtocolCodes.RESET_VALUE -> {
                if (packet.getCommand() == 1.toByte() && packet.getOption() == 18.toByte() && attrs.size == 18) {
                    val record = DeviceRecord(packet.getDeviceAddress(), packet.getSequence(), gateway.getGatewayInfoIndex())
                    if (attrs[0] == 5.toByte() && attrs[1] == 5.toByte() && attrs[2] == 0.toByte() && attrs[3] == 33.toByte()) {
                        record.setDescription(FormatHelper.toShortBigEndian(byteArrayOf(attrs[5], attrs[4])).toString())
                    }
                    if (attrs[6] == 8.toByte() && attrs[7] == 5.toByte() && attrs[8] == 0.toByte() && attrs[9] == 33.toByte()) {
                        record.setName(FormatHelper.formatThreeDecimals((FormatHelper.toShortBigEndian(byteArrayOf(attrs[11], attrs[10])).toFloat()) / 1000))
                    }
                    if (attrs[12] == 11.toByte() && attrs[13] == 5.toByte() && attrs[14] == 0.toByte() && attrs[15] == 41.toByte()) {
                        record.setLabel(FormatHelper.toShortBigEndian(byteArrayOf(attrs[17], attrs[16])).toString())
                    }
                    postEvent(record)
                    return
                }
            }
        }
        // Command 0x0A is answered with a command 0x0B frame.
        if (packet.getCommand() == 10.toByte()) {
            getManager().enqueueCommand(gateway, AuthFrame.buildFrame(
                gateway, packet.getDeviceAddress(), packet.getSequence(), packet.getClusterID(),
                11, 0, 0, 0, 0, byteArrayOf(), byteArrayOf(packet.getCommand(), 0)), true)
        }
        // Each record: attribute id (2 bytes, little endian), status; on success a type code,
        // a length byte for type 66, then the data.
        var index = 0
        var deviceInfo: DeviceInfo? = null
        var skipSystemInfoRequest = false
        while (index < attrs.size) {
            var step = 4
            if (attrs.size > index + 3) {
                val attrIdBe = byteArrayOf(attrs[index + 1], attrs[index])
                if (attrs[index + 2] != 0.toByte()) {
                    if (clusterCode == ProtocolCodes.HEARTBEAT_VALUE && attrIdBe[0] == 0.toByte()
                        && (attrIdBe[1] == 2.toByte() || attrIdBe[1] == 7.toByte() || attrIdBe[1] == 8.toByte())) {
                        skipSystemInfoRequest = true
                    }
                    // A failed record carries no type or data.
                    index += 3
                    continue
                }
                // Other type codes are taken as the data length.
                var typeLen = when (val typeCode = attrs[index + 3].toInt() and 255) {
                    16 -> 1
                    35 -> 4
                    41 -> 2
                    32 -> 1
                    33 -> 2
                    else -> typeCode
                }
                var data = ByteArray(typeLen)
                if (typeLen == 66) {
                    val varLen = if (attrs.size > index + 4) attrs[index + 4].toInt() and 255 else 0
                    val start = minOf(index + 5, attrs.size)
                    data = Arrays.copyOfRange(attrs, start, minOf(start + varLen, attrs.size))
                    typeLen = varLen + 1
                } else if (attrs.size >= index + 4 + typeLen) {
                    data = Arrays.copyOfRange(attrs, index + 4, index + 4 + typeLen)
                }
                if (clusterCode == ProtocolCodes.ERROR_VALUE && typeLen > 0) {
                    if (data.size < 4) data = data.copyOf(4)
                    // Attributes 0x0030 and 0x0031 carry 32-bit forms of 0x0000 and 0x0001.
                    when {
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 0.toByte() ->
                            state.setAttribute0000(FormatHelper.toShortBigEndian(byteArrayOf(data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 1.toByte() ->
                            state.setAttribute0001(FormatHelper.toShortBigEndian(byteArrayOf(data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 2.toByte() ->
                            state.setAttribute0002(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 3.toByte() ->
                            state.setAttribute0003(FormatHelper.toShortBigEndian(byteArrayOf(data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 4.toByte() ->
                            state.setAttribute0004(FormatHelper.toShortBigEndian(byteArrayOf(data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 5.toByte() ->
                            state.setAttribute0005(FormatHelper.toShortBigEndian(byteArrayOf(data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 6.toByte() ->
                            state.setAttribute0006(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 7.toByte() ->
                            state.setAttribute0007(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 16.toByte() ->
                            state.setAttribute0010(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 17.toByte() ->
                            state.setAttribute0011(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 18.toByte() ->
                            state.setAttribute0012(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 19.toByte() ->
                            state.setAttribute0013(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 20.toByte() ->
                            state.setAttribute0014(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 21.toByte() ->
                            state.setAttribute0015(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 22.toByte() ->
                            state.setAttribute0016(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 23.toByte() ->
                            state.setAttribute0017(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 34.toByte() ->
                            state.setPower(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 35.toByte() ->
                            state.setAttribute0023(data[0])
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 36.toByte() ->
                            state.setAttribute0024(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 48.toByte() ->
                            state.setAttribute0000(FormatHelper.toIntBigEndian(byteArrayOf(data[3], data[2], data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 49.toByte() ->
                            state.setAttribute0001(FormatHelper.toIntBigEndian(byteArrayOf(data[3], data[2], data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 50.toByte() ->
                            state.setAttribute0032(data[0])
                    }
                } else if (clusterCode == ProtocolCodes.HEARTBEAT_VALUE) {
                    if (deviceInfo == null) {
                        deviceInfo = getDatabase().insertEntry(
                            gateway.getGatewayInfoIndex(), packet.getDeviceAddress(), packet.getSequence())
                    }
                    if (data.size < 4) data = data.copyOf(4)
                    when {
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 2.toByte() -> {
                            val version = byteArrayOf(data[3], data[2], data[1], data[0])
                            FormatHelper.bytesToHexString(version)
                            deviceInfo?.setDeviceVersion(version)
                        }
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 7.toByte() -> {
                            val factoryId = byteArrayOf(data[1], data[0])
                            FormatHelper.bytesToHexString(factoryId)
                            if (data[1] == 17.toByte() && data[0] == 65.toByte()) {
                                skipSystemInfoRequest = true
                                deviceInfo = null
                            } else {
                                deviceInfo?.setFactoryID(factoryId)
                            }
                        }
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 8.toByte() -> {
                            val firmwareId = byteArrayOf(data[1], data[0])
                            FormatHelper.bytesToHexString(firmwareId)
                            if (firmwareId.contentEquals(byteArrayOf(-1, -1))) {
                                skipSystemInfoRequest = true
                                deviceInfo = null
                            } else {
                                deviceInfo?.setFirmwareID(firmwareId)
                            }
                        }
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 254.toByte() -> {
                            FormatHelper.bytesToHexString(byteArrayOf(data[1], data[0]))
                        }
                        else -> {
                            FormatHelper.bytesToHexString(attrIdBe)
                        }
                    }
                } else if (clusterCode == ProtocolCodes.SYNC_VALUE && typeLen > 0) {
                    if (deviceInfo == null) {
                        deviceInfo = getDatabase().insertEntry(
                            gateway.getGatewayInfoIndex(), packet.getDeviceAddress(), packet.getSequence())
                    }
                    if (attrIdBe[0] == 0.toByte() && attrIdBe[1] == 4.toByte()) {
                        val factoryStr = FormatHelper.bytesToString(data)
                        deviceInfo?.setStringFactoryID(factoryStr)
                        deviceInfo?.getStringFactoryID()
                    } else if (attrIdBe[0] == 0.toByte() && attrIdBe[1] == 5.toByte()) {
                        val modelStr = FormatHelper.bytesToString(data)
                        deviceInfo?.setStringModelID(modelStr)
                        deviceInfo?.getStringModelID()
                    }
                }
                step = 4 + typeLen
            }
            index += step
        }
        // Read cluster 0x0000 again when version or id attributes failed or were unusable.
        if (skipSystemInfoRequest) {
            getManager().enqueueCommand(gateway, AuthFrame.buildFrame(
                gateway, packet.getDeviceAddress(), packet.getSequence(), byteArrayOf(0, 0),
                0, 0, 0, 0, 0, byteArrayOf(), byteArrayOf()), true)
        }
        // Once both string ids are known, fix the stored ids and push the device info to the gateway.
        if (clusterCode == ProtocolCodes.SYNC_VALUE && deviceInfo != null && deviceInfo.getStringModelID() != null && deviceInfo.getStringFactoryID() != null) {
            if (deviceInfo.getStringModelID() == "lumi.switch.b1lacn02" && deviceInfo.isLuMiOneSwitch()) {
                deviceInfo.setFactoryID(byteArrayOf())
                deviceInfo.setFirmwareID(byteArrayOf())
                val switchEntry = getDatabase().insertEntry(deviceInfo.getGatewayInfoIndex(), deviceInfo.getDeviceAddress(), deviceInfo.getEndpoint())
                if (switchEntry != null) {
                    val queryBytes = getDatabase().getAvailableDevInGatewayIndex(gateway)
                    getManager().enqueueCommand(gateway, OrderQuery.buildOrderQuery(gateway, queryBytes), false)
                }
                deviceInfo.setEndpoint(2)
            } else if (deviceInfo.isSwitch()) {
                when (deviceInfo.getStringModelID()) {
                    "" -> deviceInfo.setFirmwareID(byteArrayOf())
                    "" -> deviceInfo.setFirmwareID(byteArrayOf())
                    else -> deviceInfo.setFirmwareID(byteArrayOf())
                }
            } else if (deviceInfo.getDeviceType() == 1) {
                deviceInfo.setFirmwareID(byteArrayOf())
            } else if (deviceInfo.getDeviceType() == 2) {
                deviceInfo.setFirmwareID(byteArrayOf())
            } else if (deviceInfo.getDeviceType() == 13) {
                deviceInfo.setFirmwareID(byteArrayOf())
            }
            deviceInfo.setFactoryID(byteArrayOf())
            deviceInfo.setDeviceVersion(byteArrayOf(0, 0, 0, 1))
            getManager().enqueueCommand(gateway, DeviceInfoCommand.createWithParams(
                gateway, deviceInfo.getDevInGatewayIndex(), deviceInfo.getDeviceAddress(),
                deviceInfo.getEndpoint(), deviceInfo.getDeviceName(), deviceInfo.getProfileID(),
                deviceInfo.getDeviceID(), deviceInfo.getFactoryID(), deviceInfo.getFirmwareID(),
                deviceInfo.getDeviceVersion(), deviceInfo.getDeviceMacAddress()), false)
        } else if (clusterCode == ProtocolCodes.HEARTBEAT_VALUE && deviceInfo != null) {
            // Matching factory and firmware ids move the device to endpoint 1 unless it is 0x80.
            if (DeviceFormatters.sameFactoryAndFirmware(deviceInfo.getFactoryID(), deviceInfo.getFirmwareID()) && deviceInfo.getEndpoint() != (-128).toByte()) {
                deviceInfo.setEndpoint(1)
            }
            getManager().enqueueCommand(gateway, DeviceInfoCommand.createWithParams(
                gateway, deviceInfo.getDevInGatewayIndex(), deviceInfo.getDeviceAddress(),
                deviceInfo.getEndpoint(), deviceInfo.getDeviceName(), deviceInfo.getProfileID(),
                deviceInfo.getDeviceID(), deviceInfo.getFactoryID(), deviceInfo.getFirmwareID(),
                deviceInfo.getDeviceVersion(), deviceInfo.getDeviceMacAddress()), false)
        } else if (clusterCode == ProtocolCodes.ERROR_VALUE) {
            // The first value the report carried decides how it is handled.
            if (state.getVolume() != -1) {
                if (GlobalState.isConnected()) {
                    if (state.getPower() == -1) {
                        GlobalState.setDevice(state)
                        GlobalState.setReady(true)
                        return
                    } else if (GlobalState.isReady() && GlobalState.getDevice() != null) {
                        val existingState = GlobalState.getDevice()!!
                        existingState.setPower(state.getPower())
                    }
                } else {
                    GlobalState.setDevice(state)
                }
                if (GlobalState.getDevice() != null) {
                    postEvent(GlobalState.getDevice()!!)
                }
            } else if (state.getBrightness() != -1) {
                if (GlobalState.isUpdating()) {
                    return
                } else if (GlobalState.isScanning() && state.getHue() == 3) {
                    GlobalState.setScanning(false)
                    GlobalState.setUpdating(true)
                    postEvent(ScanFinishedEvent())
                    return
                }
                val stateInfo = GlobalState.getStateInfo()
                val stateInfoAddr = stateInfo.deviceAddress!!
                if (!stateInfoAddr.contentEquals(state.getDeviceAddress())
                    && stateInfo.endpoint != state.getEndpoint()
                    && stateInfo.gatewayInfoIndex != state.getGatewayInfoIndex()) {
                    postEvent(ReportMismatchEvent())
                    return
                } else if (GlobalState.getRetryCount() != state.getBrightness()
                    || GlobalState.getLength() != state.getHue()
                    || GlobalState.getProgress() != state.getColorTemp()) {
                    postEvent(ReportMismatchEvent())
                    return
                } else if (state.getColorTemp() > (state.getHue() + 1) * 5) {
                    GlobalState.setLength(GlobalState.getLength() + 1)
                    getManager().continueTransfer()
                } else {
                    sendDeviceCommand(gateway, stateInfo, state.getBrightness() + 240, GlobalState.getOffset())
                    sendGatewayConfig(gateway, stateInfo)
                }
            } else if (state.getSaturation() != -1) {
                if (state.getSaturation() == 63) {
                    val bindingInfo = getDatabase().insertEntry(
                        gateway.getGatewayInfoIndex(), packet.getDeviceAddress(), packet.getSequence())
                    if (bindingInfo != null) {
                        var slot = 0
                        while (slot <= 5) {
                            var chargeByte = getDatabase().readByteTriple(
                                gateway.getGatewayInfoIndex(), bindingInfo.getDeviceInfoIndex(), (slot + 240))
                            if (chargeByte == 0.toByte()) {
                                chargeByte = getDatabase().readByte(gateway.getGatewayInfoIndex())
                                getDatabase().insertRecord(bindingInfo.getDeviceInfoIndex(),
                                    gateway.getGatewayInfoIndex(), chargeByte, 0, 0, 0, 0, 0, false)
                            }
                            getManager().enqueueCommand(gateway, SettingCommand.buildSettingCommand(
                                gateway, chargeByte, 2, bindingInfo.getDeviceAddress(), bindingInfo.getEndpoint(),
                                ByteConstants.CLUSTER_ID, (slot + 240), 1,
                                byteArrayOf(0, 0), 0, byteArrayOf(0, 0), 0,
                                byteArrayOf(0, 0), 0), false)
                            slot++
                        }
                    }
                } else {
                    val stateInfo = GlobalState.getStateInfo()
                    FormatHelper.bytesToHexString(stateInfo.deviceAddress)
                    FormatHelper.bytesToHexString(state.getDeviceAddress())
                    FormatHelper.byteToHexString(stateInfo.endpoint)
                    FormatHelper.byteToHexString(state.getEndpoint())
                    val stateInfoAddr = stateInfo.deviceAddress!!
                    if (!stateInfoAddr.contentEquals(state.getDeviceAddress())
                        && stateInfo.endpoint != state.getEndpoint()
                        && stateInfo.gatewayInfoIndex != state.getGatewayInfoIndex()) {
                        postEvent(QueryMismatchEvent())
                        return
                    } else if (((state.getSaturation().toInt() shr GlobalState.getRetryCount()) and 1) == 0) {
                        postEvent(QueryMismatchEvent())
                        return
                    }
                    var chargeByte = getDatabase().readByteTriple(
                        stateInfo.gatewayInfoIndex, stateInfo.deviceInfoIndex,
                        (GlobalState.getRetryCount() + 240))
                    getManager().enqueueCommand(gateway, DeviceQueryPair.buildDeviceQueryPair(gateway, chargeByte), false)
                    postEvent(QuerySentEvent())
                }
            } else {
                postEvent(state)
            }
        }
    }

}
