/*
 * Turns LevelMapper calls into commands queued on the GatewayManager singleton, either one per
 * gateway or one for a single device's gateway. mapLevel, toPercent and resetMapping first clear a
 * list in GlobalState and store the gateway count in another GlobalState field, then queue one
 * command for each gateway from listBooks. setLevelMapping and setScale look the gateway up by the
 * device's gatewayInfoIndex. Every command except close carries gatewayType * 10 as its last
 * value, so a type 3 gateway sends 30.
 */
package app.account

import app.dali.api.LevelMapper
import app.gateway.DeviceInfo
import app.gateway.handler.GatewayManager
import app.state.GlobalState
import app.util.ByteUtils
import net.dalsalio.GatewayCloseCommand
import net.dalsalio.GatewayNotifyCommand
import net.dalsalio.GatewayQueryCommand
import net.dalsalio.GatewayTransferCommand
import net.dalsalio.GatewayUpdateCommand

class DefaultDeviceCommands : LevelMapper {
    override fun mapLevel(scale: Int, flags: Int): Int {
        val gateways = GatewayManager.getInstance().listBooks()
        GlobalState.segmentList.clear()
        // The count is stored before the first command is queued; with no gateways it becomes 0
        // and nothing is sent.
        GlobalState.maxRetries = gateways.size
        gateways.forEach {
            // Only the low 8 bits of flags survive toByte, so 0x1FF is sent as the byte -1.
            GatewayManager.getInstance().enqueueCommand(
                it,
                GatewayTransferCommand.createTransfer(
                    it,
                    it.gatewayMacAddress,
                    ByteUtils.intToBytesBigEndian(scale),
                    flags.toByte(),
                    ByteUtils.intToBytesBigEndian(it.gatewayType * 10)
                ),
                false
            )
        }

        // The result equals the count just stored in maxRetries.
        return gateways.size
    }

    override fun toPercent(level: Int): Int {
        val gateways = GatewayManager.getInstance().listBooks()
        GlobalState.packetList.clear()
        // Follows the same clear, count, then queue order as mapLevel, using packetList and offset
        // instead.
        GlobalState.offset = gateways.size
        gateways.forEach {
            GatewayManager.getInstance().enqueueCommand(
                it,
                GatewayQueryCommand.createQuery(
                    it,
                    it.gatewayMacAddress,
                    ByteUtils.intToBytesBigEndian(level),
                    ByteUtils.intToBytesBigEndian(it.gatewayType * 10)
                ),
                false
            )
        }
        return gateways.size
    }

    override fun setLevelMapping(device: DeviceInfo, scale: Int, flags: Int) {
        // When findBook gives null for the device's index, nothing is sent and the call returns
        // silently.
        GatewayManager.getInstance().findBook(device.gatewayInfoIndex)?.let {
            GatewayManager.getInstance().enqueueCommand(
                it,
                GatewayUpdateCommand.createUpdate(
                    it,
                    it.gatewayMacAddress,
                    device.deviceMacAddress,
                    device.endpoint,
                    ByteUtils.intToBytesBigEndian(scale),
                    flags.toByte(),
                    ByteUtils.intToBytesBigEndian(it.gatewayType * 10)
                ),
                false
            )
        }
    }

    override fun resetMapping() {
        val gateways = GatewayManager.getInstance().listBooks()
        GlobalState.deviceStateList.clear()
        // resetMapping returns nothing, so callers see the gateway count only through queueSize.
        GlobalState.queueSize = gateways.size

        gateways.forEach {
            GatewayManager.getInstance().enqueueCommand(
                it,
                GatewayCloseCommand.createClose(it, it.gatewayMacAddress),
                false
            )
        }
    }

    override fun setScale(device: DeviceInfo, scale: Int) {
        // Like setLevelMapping but without flags, addressing the device by its MAC address and
        // endpoint.
        GatewayManager.getInstance().findBook(device.gatewayInfoIndex)?.let {
            GatewayManager.getInstance().enqueueCommand(
                it,
                GatewayNotifyCommand.createNotify(
                    it,
                    it.gatewayMacAddress,
                    device.deviceMacAddress,
                    device.endpoint,
                    ByteUtils.intToBytesBigEndian(scale),
                    ByteUtils.intToBytesBigEndian(it.gatewayType * 10)
                ),
                false
            )
        }
    }
}
