/*
 * Declares every read and write the app makes on stored gateway data, keyed by two kinds of index:
 * an ...InfoIndex (Int) naming a local row and an ...InGatewayIndex (Int or Byte, as each
 * signature declares) numbering the item on the gateway. Callers reach the implementation through
 * getInstance or holder, and both read GatewayManager's current routeResolver. Groups are
 * DeviceInfo rows without an endpoint, so group calls go through device indexes. GatewayDataLoader
 * walks one gateway's devices, groups, binds, accounts, scenes, areas and schedules through these
 * methods and sizes its frame counts from the returned lists.
 */
package app.gateway.handler

import android.database.sqlite.SQLiteDatabase
import app.device.model.ScheduleInfo
import app.gateway.AccountInfo
import app.gateway.AreaInfo
import app.gateway.BindDevice
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.gateway.Scene
import app.gateway.Schedule
import net.galvevex.ExtendedInfo
import net.galvevex.SessionInfo

/**
 * The local store of gateways, devices, accounts, areas, groups, scenes, schedules and binds.
 * IlightsDatabaseHelper implements it; GatewayManager holds the one in use as routeResolver.
 */
interface ReaderStore {

    /**
     * Keeps no store of its own: each call asks GatewayManager for its routeResolver, so whatever
     * GatewayManager holds at that moment is returned.
     */
    companion object {
        /**
         * Lets Java code call ReaderStore.getInstance() directly instead of going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): ReaderStore = GatewayManager.getInstance().routeResolver

        /**
         * The getter runs getInstance on every read, so holder is never a snapshot of an earlier
         * store.
         */
        val holder: ReaderStore
            get() = getInstance()
    }

    fun updateDeviceParams(deviceInfoIndex: Int, deviceParams: ByteArray)
    /**
     * Takes the group first and the gateway second, while getBindInGatewayIndex takes the gateway
     * first. All are Int, so swapped arguments still compile. GatewayDataLoader passes a group's
     * deviceInfoIndex as groupInfoIndex and stores the returned Byte per group.
     */
    fun getGroupInGatewayIndex(groupInfoIndex: Int, gatewayInfoIndex: Int): Byte
    fun getBindInGatewayIndex(gatewayInfoIndex: Int, bindInfoIndex: Int, channel: Int): Byte
    /**
     * Must give a DeviceInfo even where no row matches. GatewayDataLoader calls it with each of a
     * bind's five indexes, including 0 for an empty slot, and adds the result to its list without
     * a null check.
     */
    fun getDeviceOrEmpty(deviceInfoIndex: Int): DeviceInfo
    fun getFreeAccountInGatewayIndex(gatewayInfoIndex: Int): Byte
    fun updateGroupParams(deviceInfoIndex: Int, groupParams: ByteArray)
    /**
     * GatewayDataLoader copies this list into ConfigRegistry.bindDeviceList, and its size becomes
     * ConfigRegistry.limit: three binds give a limit of 3.
     */
    fun getGatewayBindDevices(gatewayInfoIndex: Int): ArrayList<BindDevice>
    fun updateScheduleUpdate(gatewayInfoIndex: Int, scheduleUpdate: Int)
    /**
     * The four device indexes fill BindDevice's four slots in that order, with 0 marking an empty
     * slot.
     */
    fun updateBindData(bindInfoIndex: Int, gatewayInfoIndex: Int, bindInGatewayIndex: Byte, channel: Int, deviceInfoIndex1: Int, deviceInfoIndex2: Int, deviceInfoIndex3: Int, deviceInfoIndex4: Int, isScene: Boolean)
    fun findArea(areaName: ByteArray, gatewayInfoIndex: Int, accountInfoIndex: Int): AreaInfo?
    fun containsGateway(gateway: Gateway): Boolean
    fun updateSceneName(sceneName: ByteArray, sceneInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int)
    fun getSensorBoundDevices(deviceInfoIndex2: Int, gatewayInfoIndex: Int): ArrayList<DeviceInfo>
    fun updateAreaName(areaName: ByteArray, areaInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int)
    fun deleteScene(sceneInGatewayIndex: Byte, gatewayInfoIndex: Int, accountInfoIndex: Int): Int
    fun hasAccount(gatewayInfoIndex: Int, accountInGatewayIndex: Byte): Boolean
    /**
     * GatewayDataLoader turns each member into a SessionInfo of address and endpoint and counts
     * frames of 70: 150 members give (150 + 69) / 70 = 3 frames, and an empty group gives 0.
     */
    fun getGroupMembers(groupInfoIndex: Int, gatewayInfoIndex: Int): ArrayList<DeviceInfo>
    fun findDeviceByMac(gatewayInfoIndex: Int, deviceMacAddress: ByteArray, endpoint: Byte): DeviceInfo?
    fun updateScene(scene: Scene)
    fun getScene(sceneInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int): Scene?
    fun deleteGatewayBinds(gatewayInfoIndex: Int)
    fun isOnlyInGroup(deviceInfoIndex: Int, gatewayInfoIndex: Int, groupInfoIndex: Int): Boolean
    fun deleteGateway(gateway: Gateway): Int
    fun updateSceneUpdate(gatewayInfoIndex: Int, sceneUpdate: Int)
    fun insertAccount(account: AccountInfo)
    fun insertSchedule(schedule: Schedule)
    fun updateDeviceUpdate(gatewayInfoIndex: Int, deviceUpdate: Int)
    fun getFreeAreaInGatewayIndex(gatewayInfoIndex: Int, accountInfoIndex: Int): Byte
    fun deleteAreas(gatewayInfoIndex: Int, accountInfoIndex: Int)
    fun deleteAccountDevicesOfDevice(deviceInfoIndex: Int)
    fun findDeviceByAddress(gatewayInfoIndex: Int, deviceAddress: ByteArray, endpoint: Byte): DeviceInfo?
    fun deleteScheduleDevices(schedule: Schedule)
    fun findBindOwnerOfFourthDevice(deviceInfoIndex4: Int, gatewayInfoIndex: Int): DeviceInfo?
    fun replaceDatabase(dataBase: SQLiteDatabase)
    fun getDevicesByMac(gatewayInfoIndex: Int, deviceMacAddress: ByteArray): List<DeviceInfo>
    fun isTuYaDeviceOrGroup(device: DeviceInfo): Boolean
    fun getDeviceByInGatewayIndex(gatewayInfoIndex: Int, devInGatewayIndex: Int): DeviceInfo?
    fun getDevicesWithEndpoint(gatewayInfoIndex: Int): ArrayList<DeviceInfo>
    fun updateGroupUpdate(gatewayInfoIndex: Int, groupUpdate: Int)
    fun insertDevice(device: DeviceInfo)
    fun updateAccountName(gatewayInfoIndex: Int, accountInGatewayIndex: Byte, accountName: ByteArray)
    fun deleteSceneBinds(gatewayInfoIndex: Int, sceneInfoIndex: Int)
    fun getSchedules(gatewayInfoIndex: Int, accountInfoIndex: Int): ArrayList<Schedule>
    fun findSameDevice(device: DeviceInfo): DeviceInfo?
    fun containsSchedule(schedule: Schedule): Boolean
    fun getAreaDeviceIndexes(area: AreaInfo): ArrayList<Int>
    fun deleteAccountDevices(account: AccountInfo)
    fun updateAccount(account: AccountInfo)
    fun getFreeScheduleInGatewayIndex(gatewayInfoIndex: Int, accountInfoIndex: Int): Byte
    fun replaceGatewayInfoIndex(oldGatewayInfoIndex: Int, newGatewayInfoIndex: Int)
    fun hasMultipleEndpoints(gatewayInfoIndex: Int, deviceMacAddress: ByteArray): Boolean
    /**
     * The loader counts each area's targets in frames of 70: 70 targets fit one frame, and 71 need
     * 2.
     */
    fun getAreaTargets(area: AreaInfo): ArrayList<SessionInfo>
    /**
     * The five trailing Booleans are matched by position only, so swapping two of them at a call
     * site compiles and silently changes which check runs.
     */
    fun hasScheduleConflict(repeatCycle: Byte, hour: Byte, minute: Byte, gatewayInfoIndex: Int, scheduleInfoIndex: Int, checkAll: Boolean, checkSameTime: Boolean, checkRepeat: Boolean, isStartTime: Boolean): Boolean
    fun deleteAreaDevicesOfDevice(deviceInfoIndex: Int): Int
    /**
     * The rows returned here are the groups. GatewayDataLoader reads each one's members and
     * in-gateway index by its deviceInfoIndex.
     */
    fun getDevicesWithoutEndpoint(gatewayInfoIndex: Int): ArrayList<DeviceInfo>
    fun updateScheduleOnOff(onOff: Byte, scheduleInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int)
    fun deleteBindsOfDevice(bindInfoIndex: Int)
    fun updateDeviceIds(device: DeviceInfo)
    fun updateBindUpdate(gatewayInfoIndex: Int, bindUpdate: Int)
    fun deleteSceneDevices(scene: Scene)
    fun containsAccount(account: AccountInfo): Boolean
    fun deleteGatewayGroupDevices(gatewayInfoIndex: Int)
    fun saveAccountDevice(gatewayInfoIndex: Int, accountInfoIndex: Int, deviceInfoIndex: Int, tempA: Int, tempB: Int, params3: ByteArray)
    fun getBoundSecondDevices(bindInfoIndex: Int, gatewayInfoIndex: Int): ArrayList<DeviceInfo>
    fun saveAreaDevice(area: AreaInfo, device: DeviceInfo, tempA: Int, tempB: Int, areaDevTempC: ByteArray)
    fun getSceneBindInGatewayIndexes(gatewayInfoIndex: Int, sceneInfoIndex: Int): ArrayList<Int>
    fun findScene(sceneName: ByteArray, gatewayInfoIndex: Int, accountInfoIndex: Int): Scene?
    fun findGateway(gatewayMac: ByteArray): Gateway?
    fun updateScheduleName(scheduleName: ByteArray, scheduleInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int)
    /**
     * The loader calls this once per account from getAccounts, so the scenes of every account of a
     * gateway end up in one list.
     */
    fun getScenes(gatewayInfoIndex: Int, accountInfoIndex: Int): ArrayList<Scene>
    fun updateGateway(gateway: Gateway)
    fun updateDevice(device: DeviceInfo, deviceInfoIndex: Int, tempC: ByteArray)
    fun getFreeSceneInGatewayIndex(gateway: Gateway): Byte
    fun updateArea(area: AreaInfo)
    fun getFreeBindInGatewayIndex(gatewayInfoIndex: Int): Byte
    fun getScheduleSimpleDevices(schedule: Schedule, isStartState: Boolean): ArrayList<ScheduleInfo>
    fun hasBindData(device: DeviceInfo): Boolean
    fun insertSceneDevice(sceneInfoIndex: Int, deviceInfoIndex: Int, sceneFlag: Byte, sceneStatus: ByteArray, tempA: Int, tempB: Int, params3: ByteArray)
    fun getDevice(deviceInfoIndex: Int): DeviceInfo?
    fun getGateway(gatewayInfoIndex: Int): Gateway?
    fun getDeviceCount(gatewayInfoIndex: Int): Int
    fun deleteAreaDevices(area: AreaInfo): Int
    fun getFreeDevInGatewayIndex(gateway: Gateway): ByteArray
    fun insertArea(area: AreaInfo)
    fun getBindDevicesOf(bindInfoIndex: Int, gatewayInfoIndex: Int): ArrayList<BindDevice>
    fun containsGatewayName(gatewayName: ByteArray): Boolean
    /**
     * GatewayDataLoader leaves accounts whose in-gateway index is 0 or 1 out of its frame count.
     * It sets that count to 0 when this returns one account or none.
     */
    fun getAccounts(gatewayInfoIndex: Int): ArrayList<AccountInfo>
    fun updatePermissionFlag(gatewayInfoIndex: Int, accountInGatewayIndex: Byte, permissionFlag: Byte)
    fun getAccountSimpleDevices(account: AccountInfo): ArrayList<ScheduleInfo>
    fun updateEnOceanVersion(gateway: Gateway)
    fun deleteSceneDevicesOfDevice(deviceInfoIndex: Int)
    fun updateBluetoothVersion(gateway: Gateway)
    fun getFreeDeviceAddress(gateway: Gateway): ByteArray
    fun containsGatewayMac(gatewayMacAddress: ByteArray): Boolean
    fun getAreaDevices(area: AreaInfo): ArrayList<DeviceInfo>
    fun deleteArea(areaInGatewayIndex: Byte, gatewayInfoIndex: Int, accountInfoIndex: Int): Int
    fun updateAreaState(areaInfoIndex: Int, state: ByteArray)
    fun getScheduleFadeTime(schedule: Schedule): Int
    fun containsScene(scene: Scene): Boolean
    fun deleteDeviceByInGatewayIndex(gatewayInfoIndex: Int, devInGatewayIndex: Int)
    fun insertScheduleDevice(schedule: Schedule, device: DeviceInfo, startingStatus: ByteArray, endingStatus: ByteArray, tempA: Int, tempB: Int, params3: ByteArray)
    fun getAccountDevices(gatewayInfoIndex: Int, accountInfoIndex: Int): ArrayList<DeviceInfo>
    fun deleteSchedule(scheduleInGatewayIndex: Byte, gatewayInfoIndex: Int, accountInfoIndex: Int): Int
    fun deleteSchedules(gatewayInfoIndex: Int, accountInfoIndex: Int)
    fun getAreas(gatewayInfoIndex: Int, accountInfoIndex: Int): ArrayList<AreaInfo>
    /**
     * Returns the same address-and-endpoint form the loader builds for group members. The loader
     * counts frames of 70 only for accounts past the first two in-gateway indexes.
     */
    fun getAccountTargets(account: AccountInfo): ArrayList<SessionInfo>
    fun deleteGroupDevicesOfDevice(device: DeviceInfo)
    /**
     * The loader packs these entries in frames of 10: 25 entries give (25 + 9) / 10 = 3 frames.
     */
    fun getExtendedInfos(schedule: Schedule): ArrayList<ExtendedInfo>
    fun queryAccount(gatewayInfoIndex: Int, accountInGatewayIndex: Byte): AccountInfo?
    fun getSceneSimpleDevices(scene: Scene): ArrayList<ScheduleInfo>
    fun findSchedule(scheduleName: ByteArray, gatewayInfoIndex: Int, accountInfoIndex: Int): Schedule?
    fun containsDeviceName(deviceName: ByteArray, gatewayInfoIndex: Int): Boolean
    /**
     * Returns net.galvevex.DeviceInfo, not the app.gateway.DeviceInfo used elsewhere in this
     * interface; the qualified name keeps the two apart. In the loader, a scene with an empty list
     * adds no frame and any other scene adds exactly one.
     */
    fun getSceneTargets(scene: Scene): ArrayList<net.galvevex.DeviceInfo>
    /**
     * Takes the group as a DeviceInfo, because groups are stored as devices without an endpoint.
     */
    fun deleteGroup(group: DeviceInfo)
    fun getDevices(gatewayInfoIndex: Int): ArrayList<DeviceInfo>
    fun deleteAccount(gatewayInfoIndex: Int, accountInGatewayIndex: Byte)
    fun hasBoundSharedMacDevice(gatewayInfoIndex: Int, deviceMacAddress: ByteArray): Boolean
    fun deleteScenes(gatewayInfoIndex: Int, accountInfoIndex: Int)
    fun getFreeGroupInGatewayIndex(gateway: Gateway): Byte
    fun isNotInGroup(deviceInfoIndex: Int, gatewayInfoIndex: Int): Boolean
    fun updateDeviceBasic(device: DeviceInfo)
    fun findAccount(gatewayInfoIndex: Int, accountInGatewayIndex: Byte): AccountInfo?
    fun updateAreaUpdate(gatewayInfoIndex: Int, areaUpdate: Int)
    fun deleteBind(bindInGatewayIndex: Byte, gatewayInfoIndex: Int)
    fun insertGroupDevice(groupInfoIndex: Int, groupInGatewayIndex: Byte, gatewayInfoIndex: Int, deviceInfoIndex: Int, tempA: Int, tempB: Int, params3: ByteArray)
    fun insertGateway(gateway: Gateway)
    fun getGateways(): ArrayList<Gateway>
    fun deleteScheduleDevicesOfDevice(deviceInfoIndex: Int)
    fun updateSchedule(schedule: Schedule)
    fun insertScene(scene: Scene)
    fun getSceneSchedules(scene: Scene): ArrayList<ScheduleInfo>
    fun updateDeviceAddress(deviceInfoIndex: Int, deviceAddress: ByteArray)
    fun containsArea(area: AreaInfo): Boolean
    fun getSchedule(scheduleInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int): Schedule?
}
