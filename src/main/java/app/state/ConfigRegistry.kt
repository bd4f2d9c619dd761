/*
 * Keeps shared mutable state in one singleton: lists of devices, bind devices, accounts, scenes,
 * schedules and areas, per-channel maps keyed by Int, and a set of counters. Every list and map
 * starts empty and every Int starts at zero. Nothing here synchronizes access, so callers that
 * touch these fields from more than one thread must order that themselves. Fields marked @JvmField
 * appear to Java as plain static fields, and the rest go through generated getters and setters.
 */
package app.state

import app.gateway.AccountInfo
import app.gateway.AreaInfo
import app.gateway.BindDevice
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.gateway.Scene
import app.gateway.Schedule
import net.galvevex.DeviceInfo as RecordDeviceInfo
import net.galvevex.ExtendedInfo
import net.galvevex.SessionInfo

object ConfigRegistry {
    var currentStep: Int = 0

    @JvmField var defaultInfo: Gateway = Gateway()

    var deviceList: ArrayList<DeviceInfo?> = ArrayList()

    @JvmField var bindDeviceList: ArrayList<BindDevice?> = ArrayList()

    @JvmField var accountList: ArrayList<AccountInfo> = ArrayList()

    @JvmField var sceneList: ArrayList<Scene?> = ArrayList()
    @JvmField var scheduleList: ArrayList<Schedule?> = ArrayList()

    @JvmField var areaList: ArrayList<AreaInfo?> = ArrayList()

    var currentAreaId: Int = 0

    var myZone: Int = 0
    var numChans: Int = 0
    @JvmField var deviceCount: Int = 0
    var taskCount: Int = 0

    /**
     * Both the keys and the list values are nullable, so readers must allow for a null list stored
     * under a key.
     */
    @JvmField var currentMltiTask: HashMap<Int?, ArrayList<DeviceInfo?>?> = HashMap()

    var exposureTime: Int = 0
    var channelNum: Int = 0

    @JvmField var channelDeviceMap: HashMap<Int?, ArrayList<ExtendedInfo?>?> =
        HashMap()

    @JvmField var channelDeviceBackup: HashMap<Int?, ArrayList<SessionInfo?>?> =
        HashMap()

    @JvmField var channelDevices: HashMap<Int?, ArrayList<SessionInfo?>?> =
        HashMap()

    @JvmField var channelSessions: HashMap<Int?, ArrayList<SessionInfo?>?> =
        HashMap()

    @JvmField var byteMap: HashMap<Int?, Byte?> = HashMap()

    var repeatCount: Int = 0
    /**
     * Unlike the other maps, the values here are declared as non-null lists.
     */
    @JvmField var backupMltiTask: HashMap<Int?, ArrayList<RecordDeviceInfo?>> =
        HashMap()

    @JvmField var isRunning: Boolean = false
    var TimeOutCountTemp: Int = 0
    /**
     * This is declared nullable, so code may set it to null and readers must check it before use.
     */
    @JvmField var updatedDevices: ArrayList<DeviceInfo?>? = ArrayList()

    @JvmField var channel: Int = 0
    @JvmField var panId: Int = 0
    /**
     * Non-zero when the backed-up sub-accounts are to be copied (replaceAccountBackup).
     */
    @JvmField var accountBackupState: Int = 0

    /**
     * Replies still awaited in each step of a gateway replace, counted down by the dispatcher:
     * devices, groups, binds, accounts, scenes, areas, schedules.
     */
    var frameCount: Int = 0
    var keyLength: Int = 0
    var limit: Int = 0
    var remaining: Int = 0
    var retryLimit: Int = 0
    var unitCount: Int = 0
    var maxCount: Int = 0
}
