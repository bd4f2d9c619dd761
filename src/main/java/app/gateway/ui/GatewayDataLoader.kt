package app.gateway.ui

import app.gateway.DeviceInfo
import app.state.ConfigRegistry
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity
import net.galvevex.SessionInfo

/**
 * Loads the source gateway's backed-up data from the database into ConfigRegistry, where
 * GatewayManager.replaceGateway and the replace*Backup chain read it: devices, groups with their
 * members, binds, sub-accounts, scenes, areas and schedules, each with the number of frames its step
 * sends (the dispatcher counts the replies down to move the chain on).
 */
class GatewayDataLoader(private val activity: SelectGatewayActivity) : Runnable {

    override fun run() {
        val source = activity.sourceGateway ?: return
        val db = activity.settings.routeResolver
        val gatewayInfoIndex = source.gatewayInfoIndex

        // Devices go first, one frame each.
        ConfigRegistry.deviceList = ArrayList<DeviceInfo?>(db.getDevicesWithEndpoint(gatewayInfoIndex))
        ConfigRegistry.frameCount = ConfigRegistry.deviceList.size

        // Groups (devices without endpoint): members in frames of 70.
        val groups = db.getDevicesWithoutEndpoint(gatewayInfoIndex)
        ConfigRegistry.updatedDevices = ArrayList<DeviceInfo?>(groups)
        ConfigRegistry.channelSessions.clear()
        ConfigRegistry.byteMap.clear()
        var groupFrames = 0
        for (group in groups) {
            val members = ArrayList<SessionInfo?>()
            for (member in db.getGroupMembers(group.deviceInfoIndex, gatewayInfoIndex)) {
                members.add(SessionInfo(member.deviceAddress, member.endpoint))
            }
            ConfigRegistry.channelSessions[group.deviceInfoIndex] = members
            ConfigRegistry.byteMap[group.deviceInfoIndex] = db.getGroupInGatewayIndex(group.deviceInfoIndex, gatewayInfoIndex)
            groupFrames += frames(members.size, 70)
        }
        ConfigRegistry.keyLength = groupFrames

        // Binds: the source device, then the four targets (missing ones as empty devices).
        val binds = db.getGatewayBindDevices(gatewayInfoIndex)
        ConfigRegistry.bindDeviceList = ArrayList(binds)
        ConfigRegistry.currentMltiTask.clear()
        for (bind in binds) {
            ConfigRegistry.currentMltiTask[bind.bindInfoIndex] = arrayListOf<DeviceInfo?>(
                db.getDeviceOrEmpty(bind.bindInfoIndex), db.getDeviceOrEmpty(bind.deviceInfoIndex),
                db.getDeviceOrEmpty(bind.deviceInfoIndex2), db.getDeviceOrEmpty(bind.deviceInfoIndex3),
                db.getDeviceOrEmpty(bind.deviceInfoIndex4)
            )
        }
        ConfigRegistry.limit = binds.size

        // Sub-accounts (not the first two) with their devices, in frames of 70.
        val accounts = db.getAccounts(gatewayInfoIndex)
        ConfigRegistry.accountList = accounts
        ConfigRegistry.accountBackupState = 1
        ConfigRegistry.channelDeviceBackup.clear()
        var accountFrames = 0
        for (account in accounts) {
            val targets = ArrayList<SessionInfo?>(db.getAccountTargets(account))
            ConfigRegistry.channelDeviceBackup[account.accountInfoIndex] = targets
            if (account.accountInGatewayIndex != 0.toByte() && account.accountInGatewayIndex != 1.toByte()) {
                accountFrames += frames(targets.size, 70)
            }
        }
        ConfigRegistry.remaining = if (accounts.size > 1) accountFrames else 0

        // Scenes (one frame each), areas (frames of 70) and schedules (frames of 10) of every account.
        ConfigRegistry.sceneList.clear()
        ConfigRegistry.backupMltiTask.clear()
        ConfigRegistry.areaList.clear()
        ConfigRegistry.channelDevices.clear()
        ConfigRegistry.scheduleList.clear()
        ConfigRegistry.channelDeviceMap.clear()
        var sceneFrames = 0
        var areaFrames = 0
        var scheduleFrames = 0
        for (account in accounts) {
            for (scene in db.getScenes(gatewayInfoIndex, account.accountInfoIndex)) {
                val targets = db.getSceneTargets(scene)
                ConfigRegistry.sceneList.add(scene)
                ConfigRegistry.backupMltiTask[scene.sceneInfoIndex] = ArrayList(targets)
                if (targets.isNotEmpty()) sceneFrames++
            }
            for (area in db.getAreas(gatewayInfoIndex, account.accountInfoIndex)) {
                val targets = ArrayList<SessionInfo?>(db.getAreaTargets(area))
                ConfigRegistry.areaList.add(area)
                ConfigRegistry.channelDevices[area.areaInfoIndex] = targets
                areaFrames += frames(targets.size, 70)
            }
            for (schedule in db.getSchedules(gatewayInfoIndex, account.accountInfoIndex)) {
                val targets = ArrayList(db.getExtendedInfos(schedule))
                ConfigRegistry.scheduleList.add(schedule)
                ConfigRegistry.channelDeviceMap[schedule.scheduleInfoIndex] = ArrayList(targets)
                scheduleFrames += frames(targets.size, 10)
            }
        }
        ConfigRegistry.retryLimit = sceneFrames
        ConfigRegistry.unitCount = areaFrames
        ConfigRegistry.maxCount = scheduleFrames
    }

    private fun frames(size: Int, chunk: Int): Int = (size + chunk - 1) / chunk
}
