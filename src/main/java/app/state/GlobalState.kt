/*
 * Holds app-wide state in one singleton: connection and scan flags, device and record lists,
 * firmware identifiers and files, and counters for transfers. sessionsById is a ConcurrentHashMap,
 * while the other lists and maps are plain collections with no locking here. The is-prefixed
 * properties are aliases over backing fields, so writing through either name changes the same
 * value.
 */
package app.state

import app.bean.DeviceStateReport
import app.device.model.ScheduleInfo
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.packet.meter.DeviceStatePacket
import app.packet.meter.EnergyRecordPacketLong
import app.packet.meter.EnergyRecordPacketShort
import app.util.ByteUtils
import net.galvevex.SessionInfo
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object GlobalState {
    @JvmField var sessionsById = ConcurrentHashMap<Int, DeviceInfo>()
    var records = ArrayList<SessionInfo>()
    @JvmField var recordsBackup = ArrayList<SessionInfo>()
    @JvmField var defaultConfig = DeviceInfo()
    @JvmField var groupCount=0
    @JvmField var ready=false
    @JvmField var imageBytes = ByteArray(24)
    var device: DeviceStateReport?=null
    @JvmField var connected: Boolean = false
    @JvmField  var devices= ArrayList< ScheduleInfo>()
    @JvmField  var maxRetries=0
    @JvmField var defaultInfo= Gateway()
    var stateInfo: DeviceInfo = DeviceInfo()
    var config:Gateway=Gateway()
    /**
     * Starts as the little-endian bytes of 0, as firmwareId and imageId also do.
     */
    @JvmField  var factoryId: ByteArray = ByteUtils.intToBytesLittleEndian(0)
    @JvmField  var firmwareInfo: DeviceInfo = DeviceInfo()
    @JvmField var firmwareId: ByteArray = ByteUtils.intToBytesLittleEndian(0)
    /**
     * The STM32 firmware check's id, reset with zone and imageFile as factoryId and firmwareId are
     * for the CC2538 and device checks.
     */
    @JvmField var imageId: ByteArray = ByteUtils.intToBytesLittleEndian(0)
    @JvmField  var segmentList=ArrayList<EnergyRecordPacketLong>()
    @JvmField  var packetList = ArrayList<EnergyRecordPacketShort>()
    @JvmField  var deviceStateList=ArrayList< DeviceStatePacket>()
    @JvmField  var taskQueue = ArrayList<DeviceInfo>()
    @JvmField var fileCache=HashMap<String, ByteArray>()
    @JvmField var scanning: Boolean=false
    @JvmField var isUpdating: Boolean=false

    @JvmField var configFile: File? =null
    @JvmField var imageFile: File?=null
    @JvmField var index = 0
    @JvmField var offset = 0
    @JvmField var version = 0
    @JvmField var length = 0
    @JvmField var type = 0
    @JvmField var weight = 0
    @JvmField var blockCount = 0
    @JvmField var progress = 0
    @JvmField var enabled = false
    @JvmField var active = false
    @JvmField var retryCount = 0
    @JvmField var tempFile: File? = null
    @JvmField var ready2 = false
    var level=0
    /**
     * Devices already known that answered the current device search; level counts the new ones.
     */
    @JvmField var flags = 0
    var zone=0
    /**
     * Set while a group's members are being edited: the dispatcher then counts the member replies
     * and posts VersionRecord / IndexHolder2 for the group screen.
     */
    @JvmField var recordingEnabled = false
    @JvmField var updating=false
    @JvmField var paused=false
    @JvmField var queueSize = 0
    @JvmField var batchSize = 0
    @JvmField var sequence=0

    /**
     * Reads progressValue, a field separate from progress; getOffset returns progress instead.
     */
    fun getProgress(): Int {
        return progressValue
    }

    fun getOffset(): Int {
        return progress
    }


    /**
     * Returns the recordsBackup list itself, so any change made through this property shows up in
     * recordsBackup.
     */
    val pendingRecords: ArrayList<SessionInfo>
        get() = recordsBackup

    /**
     * Reads and writes connected directly, so Java code may use either the connected field or this
     * property.
     */
    var isConnected: Boolean
        get() = connected
        set(value) {
            connected = value
        }

    var isReady: Boolean
        get() = ready
        set(value) {
            ready = value
        }

    val isScanning: Boolean
        get() = scanning
    /**
     * Wraps updating, not the isUpdating field, and the two flags change independently.
     */
    var isUpdating2: Boolean
        get() = updating
        set(value) {
            updating = value
        }
    /**
     * The value that getProgress returns.
     */
    @JvmField var progressValue = 0

}
