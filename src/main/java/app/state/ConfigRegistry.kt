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

/**
 * Shared configuration cache built from plain HashMap and ArrayList. Callers on different threads
 * must do their own locking.
 */
object ConfigRegistry {
    var currentStep: Int = 0

    var defaultInfo: Gateway = Gateway()

    /**
     * Entries may be null, so code that iterates the list has to handle null elements.
     */
    var deviceList: ArrayList<DeviceInfo?> = ArrayList()

    var bindDeviceList: ArrayList<BindDevice?> = ArrayList()

    var accountList: ArrayList<AccountInfo> = ArrayList()

    var sceneList: ArrayList<Scene?> = ArrayList()
    var scheduleList: ArrayList<Schedule?> = ArrayList()

    var areaList: ArrayList<AreaInfo?> = ArrayList()

    var currentAreaId: Int = 0

    var myZone: Int = 0
    var numChans: Int = 0
    var deviceCount: Int = 0
    var taskCount: Int = 0

    /**
     * HashMap accepts one null key, and the list values may also be null.
     */
    var currentMltiTask: HashMap<Int?, ArrayList<DeviceInfo?>?> = HashMap()

    var exposureTime: Int = 0
    var channelNum: Int = 0

    var channelDeviceMap: HashMap<Int?, ArrayList<ExtendedInfo?>?> =
        HashMap()

    var channelDeviceBackup: HashMap<Int?, ArrayList<SessionInfo?>?> =
        HashMap()

    var channelDevices: HashMap<Int?, ArrayList<SessionInfo?>?> =
        HashMap()

    var channelSessions: HashMap<Int?, ArrayList<SessionInfo?>?> =
        HashMap()

    var byteMap: HashMap<Int?, Byte?> = HashMap()

    var repeatCount: Int = 0
    var backupMltiTask: HashMap<Int?, ArrayList<RecordDeviceInfo?>> =
        HashMap()

    var isRunning: Boolean = false
    var TimeOutCountTemp: Int = 0
    /**
     * Declared nullable, so a caller may set it to null rather than empty it.
     */
    var updatedDevices: ArrayList<DeviceInfo?>? = ArrayList()
}
