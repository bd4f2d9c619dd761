package app.gateway.handler

import app.DeviceDeletedEvent
import app.DeviceListChangedEvent
import app.bean.EnabledHolder
import app.bean.FlagHolder
import app.ValueStoredEvent
import app.gateway.Gateway
import app.model.DeviceInfo
import dali.command.SettingCommand
import dali.setup.AuthFrame
import app.protocol.frame.AddressPairPacket
import app.protocol.frame.LengthPrefixedPacket
import app.protocol.frame.PairBytePacket
import app.protocol.frame.TokenInfo
import org.greenrobot.eventbus.EventBus

// This file is one part of the PacketDispatcher object. This part holds handlers that
// react to gateway packets by changing stored records and posting events.
// Members used here, declared elsewhere in the object:
// fun getDatabase(): ReaderStore
// fun getManager(): GatewayManager
object PacketDispatcher {

    /**
     * Only a second byte of 0x01 is acted on; any other value leaves the store unchanged and posts
     * nothing.
     */
    fun handleStatusCommand(gateway: Gateway, packet: PairBytePacket) {
        when (packet.second) {
            0x01.toByte() -> {
                getDatabase().writeByteAt(packet.first, gateway.getGatewayInfoIndex())
                postEvent(ValueStoredEvent())
            }
        }
    }

    fun postEvent(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    /**
     * On a status other than 1, nothing stored changes and both holders are posted as false.
     */
    fun handleDeleteRequest(gateway: Gateway, packet: LengthPrefixedPacket) {
        if (packet.status != 1) {
            postEvent(EnabledHolder(false))
            postEvent(FlagHolder(false))
            return
        }

        // The entry is read before setRange, so the removals below act on what was stored at that
        // position beforehand.
        val device = getDatabase().getEntryAt(gateway.getGatewayInfoIndex(), packet.getLength())
        getDatabase().setRange(gateway.getGatewayInfoIndex(), packet.getLength())
        packet.getLength()
        // With no entry found, only the range is set and no event is posted.
        if (device == null) return

        // The index-keyed clean-up runs while the entry still exists; deleteEntry comes last.
        getDatabase().countRows(device.getDeviceInfoIndex())
        getDatabase().clearIndex(device.getDeviceInfoIndex())
        getDatabase().removeById(device.getDeviceInfoIndex())
        getDatabase().clearSlot(device.getDeviceInfoIndex())
        getDatabase().removeRow(device.getDeviceInfoIndex())
        getDatabase().deleteEntry(device)

        // Groups post EnabledHolder(true) and other entries FlagHolder(true), matching the two
        // false holders posted on failure.
        if (device.isGroup()) {
            getDatabase().removeEntry(device)
            postEvent(EnabledHolder(true))
        } else {
            postEvent(FlagHolder(true))
        }

        postEvent(DeviceDeletedEvent())
        postEvent(DeviceListChangedEvent())
    }

    fun sendReadAttributesResponse(gateway: Gateway, packet: TokenInfo) {
        // Status 0x80 or 0x22 sends the 8-byte payload; any other status sends the 6-byte one.
        val payload = if (packet.status == 0x80.toByte() || packet.status == 0x22.toByte()) {
            byteArrayOf(0x02, 0x00, 0x07, 0x00, 0x08, 0x00, 0xFE.toByte(), 0x00)
        } else {
            byteArrayOf(0x02, 0x00, 0x07, 0x00, 0x08, 0x00)
        }

        // The length byte is payload.size, so 8 or 6.
        val frame = AuthFrame.buildFrame(
            gateway,
            packet.serial,
            packet.status,
            byteArrayOf(0x00, 0x19),
            0x00.toByte(),
            0x00.toByte(),
            0x01.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            byteArrayOf(payload.size.toByte()),
            payload
        )
        frame.setAddress(packet.serial)
        getManager().enqueueCommand(gateway, frame, false)
    }

    fun handleUnbindRequest(gateway: Gateway, packet: AddressPairPacket) {
        if (packet.status != 0x01.toByte()) return
        val device1 = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.addressB, packet.flag)
        val device2 = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.addressA, 0xFF.toByte())

        // device1 is deleted only when both inserts return an entry.
        if (device1 != null && device2 != null) {
            getDatabase().deleteEntry(device1)
        }
    }

    fun sendDeviceCommand(gateway: Gateway, deviceInfo: DeviceInfo, channel: Int, level: Int) {
        // A stored byte of 0 means no controller index exists yet for this channel.
        var controllerIndex = getDatabase().readByteTriple(
            deviceInfo.gatewayInfoIndex,
            deviceInfo.deviceInfoIndex,
            channel
        )

        // No stored controller index for this channel yet: take a new one and record it
        if (controllerIndex == 0.toByte()) {
            controllerIndex = getDatabase().readByte(deviceInfo.gatewayInfoIndex)
            getDatabase().insertRecord(
                deviceInfo.deviceInfoIndex,
                deviceInfo.gatewayInfoIndex,
                controllerIndex,
                channel,
                0, 0, 0, 0, true
            )
        }

        // level.toByte() keeps only the low 8 bits, so 300 is sent as 44.
        val frame = SettingCommand.buildSettingCommand(
            gateway,
            controllerIndex,
            0x02.toByte(),
            deviceInfo.deviceAddress,
            deviceInfo.endpoint,
            byteArrayOf(0x00, 0x00),
            channel,
            0x01.toByte(),
            byteArrayOf(0x00, level.toByte()),
            0x00.toByte(),
            byteArrayOf(0x00, 0x00),
            0x00.toByte(),
            byteArrayOf(0x00, 0x00),
            0x00.toByte()
        )
        getManager().enqueueCommand(gateway, frame, false)
    }
}
