/*
 * Keeps the app's local SQLite store of gateways, devices, accounts, areas, scenes, schedules,
 * groups and bind links, and implements ReaderStore on top of it. On construction it copies a
 * prepackaged database file out of the assets when none exists yet, then opens that file directly
 * and keeps the handle in database, which every read and write here goes through and
 * replaceDatabase can swap. Selections are built from Condition key/value pairs by query,
 * queryWhere, update and delete, rows are walked with forEachRow, and the private read* mappers
 * turn each row into a model object. Most finders load a whole list through getDevices,
 * getGateways, getAccounts, getAreas, getScenes or getSchedules and filter it in memory, and
 * link-table rows are turned back into devices one by one with getDevice.
 */
package app.gateway.handler

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.device.model.ScheduleInfo
import app.gateway.AccountInfo
import app.gateway.AreaInfo
import app.gateway.BindDevice
import app.gateway.ByteRecord
import app.gateway.DeviceInfo
import app.gateway.Entry2
import app.gateway.Gateway
import app.gateway.GatewayCounter
import app.gateway.Scene
import app.gateway.Schedule
import app.gateway.SequenceCounter
import app.gateway.TempValues
import app.state.GlobalState
import app.util.ByteUtils
import app.util.EmptyBuffers
import net.galvevex.ExtendedInfo
import net.galvevex.SessionInfo
import java.io.FileOutputStream
import java.util.Arrays

/**
 * 描述：这是数据库助手类，主要对数据库进行同步、创建等一系列操作
 */
class IlightsDatabaseHelper(context: Context, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context.applicationContext, "iLightsInPro.db", null, version),
    ReaderStore {

    /**
     * Handle used by every query, insert, update and delete in this class. It is a var so
     * replaceDatabase can point the helper at another open database, after which all methods act
     * on that one. It is set at the end of init, after any file copy, and is opened by path rather
     * than obtained from the SQLiteOpenHelper superclass.
     */
    var database: SQLiteDatabase

    /**
     * Runs before any method can be called: it makes sure the database file exists on disk and
     * then opens it read-write. Because the file is opened by absolute path instead of through the
     * helper's own open methods, the version argument does not lead to onCreate or onUpgrade being
     * run here.
     */
    init {
        // getDatabasePath gives the app's private database location for that name; the asset has
        // the same name, so the copy lands exactly where this path points.
        val databaseFile = context.getDatabasePath("iLightsInPro.db")
        if (databaseFile.exists()) {
            Log.i("【数据库】", "数据库文件已存在")
        } else {
            Log.i("【数据库】", "数据库文件不存在！！！")
            // copy the prepackaged database out of the assets
            val inputStream = context.assets.open("iLightsInPro.db")
            // Set only after the whole stream has been written and the output closed, so the
            // finally block can tell a finished copy from one cut short by an exception.
            var copied = false
            try {
                // On a fresh install the databases directory may not exist yet; createNewFile and
                // FileOutputStream would fail without it.
                databaseFile.parentFile?.mkdirs()
                databaseFile.createNewFile()
                FileOutputStream(databaseFile).use { outputStream ->
                    val buffer = ByteArray(4096)
                    var length = 0
                    // Write-then-read loop: the first pass writes zero bytes, each later pass
                    // writes the chunk read on the previous pass, and the loop stops once read
                    // returns -1. Example: a 10000-byte asset might be read as 4096, 4096 and 1808
                    // bytes, each written on the following pass, and then -1 ends the loop without
                    // another write.
                    while (length != -1) {
                        outputStream.write(buffer, 0, length)
                        length = inputStream.read(buffer)
                    }
                }
                copied = true
            } finally {
                inputStream.close()
                // On any failure the partial file is removed, so the next construction tries the
                // copy again instead of opening a truncated database; the exception itself still
                // propagates out of init.
                if (!copied) {
                    databaseFile.delete()
                }
            }
            Log.i("【数据库】", "拷贝完毕")
        }
        // Opens the copied or already existing file read-write with no cursor factory; if the file
        // is not a usable database this throws and the helper is never built.
        database = SQLiteDatabase.openDatabase(databaseFile.absolutePath, null, SQLiteDatabase.OPEN_READWRITE)
    }

    // columns that are not kept are still read
    private fun readAccountDevice(cursor: Cursor): GatewayCounter {
        // Maps one AccountDeviceTable row to a GatewayCounter whose value is the row's
        // DeviceInfoIndex; getAccountSimpleDevices, getAccountDevices and getAccountTargets use
        // only that value. getColumnIndex gives -1 for an absent column and the getInt or getBlob
        // call on it then throws, so every listed column, kept or discarded, must exist in the
        // table.
        val accountDevice = GatewayCounter()
        cursor.getInt(cursor.getColumnIndex("AccountDeviceIndex"))
        cursor.getInt(cursor.getColumnIndex("AccountInfoIndex"))
        cursor.getInt(cursor.getColumnIndex("GatewayInfoIndex"))
        accountDevice.value = cursor.getInt(cursor.getColumnIndex("DeviceInfoIndex"))
        cursor.getInt(cursor.getColumnIndex("AccountDevTempA"))
        cursor.getInt(cursor.getColumnIndex("AccountDevTempB"))
        cursor.getBlob(cursor.getColumnIndex("AccountDevTempC"))
        return accountDevice
    }

    /**
     * Maps an AreaDeviceTable row to a SequenceCounter carrying only the DeviceInfoIndex in value;
     * getAreaDeviceIndexes, getAreaTargets and getAreaDevices read that value to reach the device
     * rows. The other columns are read and dropped.
     */
    private fun readAreaDevice(cursor: Cursor): SequenceCounter {
        val areaDevice = SequenceCounter()
        cursor.getInt(cursor.getColumnIndex("AreaDeviceIndex"))
        cursor.getInt(cursor.getColumnIndex("AreaInfoIndex"))
        areaDevice.value = cursor.getInt(cursor.getColumnIndex("DeviceInfoIndex"))
        cursor.getInt(cursor.getColumnIndex("AreaDevTempA"))
        cursor.getInt(cursor.getColumnIndex("AreaDevTempB"))
        cursor.getBlob(cursor.getColumnIndex("AreaDevTempC"))
        return areaDevice
    }

    /**
     * Maps a BindDeviceTable row to BindDevice. The row key and the three BindDeviceTemp columns
     * are read but dropped, so BindDeviceTempA, which updateBindData fills with the scene index
     * for scene binds, is only ever used as a query condition, as in deleteSceneBinds and
     * getSceneBindInGatewayIndexes.
     */
    private fun readBindDevice(cursor: Cursor): BindDevice {
        val bindDevice = BindDevice()
        cursor.getInt(cursor.getColumnIndex("BindDeviceIndex"))
        bindDevice.bindInfoIndex = cursor.getInt(cursor.getColumnIndex("BindInfoIndex"))
        bindDevice.gatewayInfoIndex = cursor.getInt(cursor.getColumnIndex("GatewayInfoIndex"))
        bindDevice.bindInGatewayIndex = cursor.getInt(cursor.getColumnIndex("BindInGatewayIndex"))
        bindDevice.bindChannelInfo = cursor.getInt(cursor.getColumnIndex("BindChannelInfo"))
        bindDevice.deviceInfoIndex = cursor.getInt(cursor.getColumnIndex("DeviceInfoIndex"))
        bindDevice.deviceInfoIndex2 = cursor.getInt(cursor.getColumnIndex("DeviceInfoIndex2"))
        bindDevice.deviceInfoIndex3 = cursor.getInt(cursor.getColumnIndex("DeviceInfoIndex3"))
        bindDevice.deviceInfoIndex4 = cursor.getInt(cursor.getColumnIndex("DeviceInfoIndex4"))
        cursor.getInt(cursor.getColumnIndex("BindDeviceTempA"))
        cursor.getInt(cursor.getColumnIndex("BindDeviceTempB"))
        cursor.getBlob(cursor.getColumnIndex("BindDeviceTempC"))
        return bindDevice
    }

    /**
     * Maps a DeviceInfoTable row to DeviceInfo, covering every column insertDevice writes plus the
     * row key and the DeviceTemp columns.
     */
    private fun readDevice(cursor: Cursor): DeviceInfo {
        val device = DeviceInfo()
        device.setDeviceInfoIndex(cursor.getInt(cursor.getColumnIndex("DeviceInfoIndex")))
        device.setGatewayInfoIndex(cursor.getInt(cursor.getColumnIndex("GatewayInfoIndex")))
        // The column holds the in-gateway number as a plain integer; it becomes a big-endian
        // two-byte array here, and insertDevice and updateDevice turn it back with
        // ByteUtils.toShortBigEndian, so both directions depend on the same byte order.
        device.setDevInGatewayIndex(ByteUtils.shortToBytesBigEndian(cursor.getInt(cursor.getColumnIndex("DevInGatewayIndex"))))
        device.setDeviceAddress(cursor.getBlob(cursor.getColumnIndex("NwkAddr")))
        device.setEndpoint(cursor.getInt(cursor.getColumnIndex("Endpoint")).toByte())
        device.setDeviceName(cursor.getBlob(cursor.getColumnIndex("DeviceName")))
        device.setProfileID(cursor.getBlob(cursor.getColumnIndex("ProfileID")))
        device.setDeviceID(cursor.getBlob(cursor.getColumnIndex("DeviceID")))
        // Column name must match the key insertDevice and updateDevice write, letter for letter.
        device.setFactoryID(cursor.getBlob(cursor.getColumnIndex("ManfacutureID")))
        device.setFirmwareID(cursor.getBlob(cursor.getColumnIndex("TypeID")))
        device.setDeviceVersion(cursor.getBlob(cursor.getColumnIndex("DeviceVersion")))
        val deviceParams = cursor.getBlob(cursor.getColumnIndex("DeviceParams"))
        // A stored blob shorter than 23 bytes is replaced by EmptyBuffers.BUFFER_23, so readers of
        // deviceParams always get at least that buffer; a 10-byte blob, for example, is discarded
        // entirely rather than padded. updateDeviceParams and insertDevice store whatever they are
        // given, so the rule applies on read only.
        device.setDeviceParams(if (deviceParams.size < 23) EmptyBuffers.BUFFER_23 else deviceParams)
        device.setDeviceMacAddress(cursor.getBlob(cursor.getColumnIndex("DeviceMac")))
        device.setDeviceTempA(cursor.getInt(cursor.getColumnIndex("DeviceTempA")))
        device.setDeviceTempB(cursor.getInt(cursor.getColumnIndex("DeviceTempB")))
        device.setDeviceTempC(cursor.getBlob(cursor.getColumnIndex("DeviceTempC")))
        return device
    }

    // maps a device type to the type implied by its stored state
    private fun resolveDeviceType(deviceType: Int, status: ByteArray): Int {
        // Only types 4, 5, 6, 7 and 19 are remapped; every other type is returned unchanged. The
        // branches test status[0] first and, for type 4, also status[1], so status needs two bytes
        // for type 4 and one for types 5 to 7. Traced: type 4 with {34, x} gives 3, with {0, 7}
        // gives 12 and with {0, 5} gives 40002; type 5 with {42} gives 50001; type 7 with {0}
        // gives 2.
        when (deviceType) {
            4 -> {
                if (status[0] == 42.toByte()) {
                    return 40001
                }
                if (status[0] == 34.toByte()) {
                    return 3
                }
                if (status[1] != 7.toByte()) {
                    return 40002
                }
                return 12
            }
            5 -> {
                if (status[0] == 42.toByte()) {
                    return 50001
                }
                if (status[0] != 34.toByte()) {
                    return 50002
                }
                return 3
            }
            6 -> {
                if (status[0] == 42.toByte()) {
                    return 60001
                }
                return 1
            }
            7 -> {
                if (status[0] == 42.toByte()) {
                    return 70001
                }
                return 2
            }
            // Type 19 maps to 12 without reading status, so for it, as for the unlisted types, an
            // empty status array causes no error.
            19 -> return 12
            else -> return deviceType
        }
    }

    /**
     * Maps a GatewayInfoTable row to Gateway. One pairing differs by name: GatewayTempA is read
     * into localPort, and insertGateway and updateGateway write localPort back into GatewayTempA.
     */
    private fun readGateway(cursor: Cursor): Gateway {
        val gateway = Gateway()
        gateway.setGatewayInfoIndex(cursor.getInt(cursor.getColumnIndex("GatewayInfoIndex")))
        gateway.setGatewayType(cursor.getInt(cursor.getColumnIndex("GatewayType")).toByte())
        gateway.setGatewayOption(cursor.getInt(cursor.getColumnIndex("GatewayOption")).toByte())
        gateway.setGatewayName(cursor.getBlob(cursor.getColumnIndex("GatewayName")))
        gateway.setGatewayMacAddress(cursor.getBlob(cursor.getColumnIndex("GatewayMac")))
        // Uses the Cursor.getString(String) extension declared near the end of this class, which
        // looks the column up by name before reading it.
        gateway.setSsid(cursor.getString("SSID"))
        gateway.setIp(cursor.getString("IP"))
        gateway.setServerPort(cursor.getInt(cursor.getColumnIndex("ServerPort")))
        gateway.setServerIp1(cursor.getBlob(cursor.getColumnIndex("ServerIP1")))
        gateway.setServerIp2(cursor.getBlob(cursor.getColumnIndex("ServerIP2")))
        gateway.setServerIp3(cursor.getBlob(cursor.getColumnIndex("ServerIP3")))
        gateway.setManufactureID(cursor.getBlob(cursor.getColumnIndex("ManufacturerID")))
        gateway.setTypeID(cursor.getBlob(cursor.getColumnIndex("TypeID")))
        gateway.setStm32Version(cursor.getBlob(cursor.getColumnIndex("STM32Version")))
        gateway.setCc2538Version(cursor.getBlob(cursor.getColumnIndex("CC2538Version")))
        gateway.setBluetoothVersion(cursor.getBlob(cursor.getColumnIndex("BluetoothVersion")))
        // canReportDataToCloud has no column of its own: it is taken from byte 1 of the Bluetooth
        // version blob only when that blob is exactly 4 bytes long, so {1, 1, 0, 0} sets it to 1;
        // any other length leaves the Gateway default in place.
        if (gateway.bluetoothVersion.size == 4) {
            gateway.setCanReportDataToCloud(gateway.bluetoothVersion[1].toInt())
        }
        gateway.setEnOceanVersion(cursor.getBlob(cursor.getColumnIndex("EnoceanVersion")))
        gateway.setDeviceUpdate(cursor.getInt(cursor.getColumnIndex("DeviceUpdate")))
        gateway.setSceneUpdate(cursor.getInt(cursor.getColumnIndex("SceneUpdate")))
        gateway.setAreaUpdate(cursor.getInt(cursor.getColumnIndex("AreaUpdate")))
        gateway.setBindUpdate(cursor.getInt(cursor.getColumnIndex("BindUpdate")))
        gateway.setAccountUpdate(cursor.getInt(cursor.getColumnIndex("AccountUpdate")))
        gateway.setAccountDeviceUpdate(cursor.getInt(cursor.getColumnIndex("AccountDevUpdate")))
        gateway.setScheduleUpdate(cursor.getInt(cursor.getColumnIndex("ScheduleUpdate")))
        gateway.setGroupUpdate(cursor.getInt(cursor.getColumnIndex("GroupUpdate")))
        gateway.setBuildInfoIndex(cursor.getInt(cursor.getColumnIndex("BuildInfoIndex")))
        gateway.setFloorInfoIndex(cursor.getInt(cursor.getColumnIndex("FloorInfoIndex")))
        gateway.setLocalPort(cursor.getInt(cursor.getColumnIndex("GatewayTempA")))
        gateway.setGatewayTempB(cursor.getInt(cursor.getColumnIndex("GatewayTempB")))
        gateway.setGatewayTempC(cursor.getInt(cursor.getColumnIndex("GatewayTempC")))
        gateway.setGatewayTempD(cursor.getInt(cursor.getColumnIndex("GatewayTempD")))
        gateway.setGatewayTempE(cursor.getBlob(cursor.getColumnIndex("GatewayTempE")))
        return gateway
    }

    /**
     * Maps a GroupDeviceTable row into TempValues: tempA is the GroupInfoIndex, tempB the
     * GroupInGatewayIndex narrowed to a byte, and tempC the member's DeviceInfoIndex. The row key,
     * gateway index and temp columns are read and dropped.
     */
    private fun readGroupDevice(cursor: Cursor): TempValues {
        val groupDevice = TempValues()
        cursor.getInt(cursor.getColumnIndex("GroupDeviceIndex"))
        groupDevice.tempA = cursor.getInt(cursor.getColumnIndex("GroupInfoIndex"))
        cursor.getInt(cursor.getColumnIndex("GatewayInfoIndex"))
        groupDevice.tempB = cursor.getInt(cursor.getColumnIndex("GroupInGatewayIndex")).toByte()
        groupDevice.tempC = cursor.getInt(cursor.getColumnIndex("DeviceInfoIndex"))
        cursor.getInt(cursor.getColumnIndex("GroupDevTempA"))
        cursor.getInt(cursor.getColumnIndex("GroupDevTempB"))
        cursor.getBlob(cursor.getColumnIndex("GroupDevTempC"))
        return groupDevice
    }

    /**
     * Maps a SceneInfoTable row to Scene. SceneTempA and SceneTempB are narrowed to bytes, so only
     * their low 8 bits survive; a stored 300 comes back as 44.
     */
    private fun readScene(cursor: Cursor): Scene {
        val scene = Scene()
        scene.setSceneInfoIndex(cursor.getInt(cursor.getColumnIndex("SceneInfoIndex")))
        scene.setAccountInfoIndex(cursor.getInt(cursor.getColumnIndex("AccountInfoIndex")))
        scene.setGatewayInfoIndex(cursor.getInt(cursor.getColumnIndex("GatewayInfoIndex")))
        scene.setSceneInGatewayIndex(cursor.getInt(cursor.getColumnIndex("SceneInGatewayIndex")).toByte())
        scene.setSceneName(cursor.getBlob(cursor.getColumnIndex("SceneName")))
        scene.setSceneTempA(cursor.getInt(cursor.getColumnIndex("SceneTempA")).toByte())
        scene.setSceneTempB(cursor.getInt(cursor.getColumnIndex("SceneTempB")).toByte())
        scene.setSceneTempC(cursor.getBlob(cursor.getColumnIndex("SceneTempC")))
        return scene
    }

    /**
     * Maps a SceneDeviceTable row into Entry2: indexA is DeviceInfoIndex, indexB is SceneFlag and
     * data is the SceneStatus blob. getSceneSimpleDevices, getSceneTargets and getSceneSchedules
     * each choose what to do with a row by its indexB.
     */
    private fun readSceneDevice(cursor: Cursor): Entry2 {
        val sceneDevice = Entry2()
        cursor.getInt(cursor.getColumnIndex("SceneDeviceIndex"))
        cursor.getInt(cursor.getColumnIndex("SceneInfoIndex"))
        sceneDevice.indexA = cursor.getInt(cursor.getColumnIndex("DeviceInfoIndex"))
        sceneDevice.indexB = cursor.getInt(cursor.getColumnIndex("SceneFlag"))
        sceneDevice.data = cursor.getBlob(cursor.getColumnIndex("SceneStatus"))
        cursor.getInt(cursor.getColumnIndex("SceneDevTempA"))
        cursor.getInt(cursor.getColumnIndex("SceneDevTempB"))
        cursor.getBlob(cursor.getColumnIndex("SceneDevTempC"))
        return sceneDevice
    }

    /**
     * Maps a ScheduleInfoTable row to Schedule, narrowing the slot, flags and times to bytes.
     */
    private fun readSchedule(cursor: Cursor): Schedule {
        val schedule = Schedule()
        schedule.setScheduleInfoIndex(cursor.getInt(cursor.getColumnIndex("ScheduleInfoIndex")))
        schedule.setAccountInfoIndex(cursor.getInt(cursor.getColumnIndex("AccountInfoIndex")))
        schedule.setGatewayInfoIndex(cursor.getInt(cursor.getColumnIndex("GatewayInfoIndex")))
        schedule.setScheduleInGatewayIndex(cursor.getInt(cursor.getColumnIndex("ScheduleInGatewayIndex")).toByte())
        schedule.setScheduleName(cursor.getBlob(cursor.getColumnIndex("ScheduleName")))
        schedule.setOnOff(cursor.getInt(cursor.getColumnIndex("OnOff")).toByte())
        schedule.setRepeatFlag(cursor.getInt(cursor.getColumnIndex("RepeatFlag")).toByte())
        // insertSchedule and updateSchedule write repeatCycle into both WeekFlag and RepeatDays,
        // so for rows they wrote either column holds the same value; RepeatFlag 1 selects WeekFlag
        // and any other flag value selects RepeatDays.
        if (schedule.repeatFlag == 1.toByte()) {
            schedule.setRepeatCycle(cursor.getInt(cursor.getColumnIndex("WeekFlag")).toByte())
        } else {
            schedule.setRepeatCycle(cursor.getInt(cursor.getColumnIndex("RepeatDays")).toByte())
        }
        schedule.setStartingHour(cursor.getInt(cursor.getColumnIndex("StartingHour")).toByte())
        schedule.setStartingMinute(cursor.getInt(cursor.getColumnIndex("StartingMinute")).toByte())
        schedule.setEndingHour(cursor.getInt(cursor.getColumnIndex("EndingHour")).toByte())
        schedule.setEndingMinute(cursor.getInt(cursor.getColumnIndex("EndingMinute")).toByte())
        schedule.setScheduleTempA(cursor.getInt(cursor.getColumnIndex("ScheduleTempA")))
        schedule.setScheduleTempB(cursor.getInt(cursor.getColumnIndex("ScheduleTempB")))
        schedule.setScheduleTempC(cursor.getBlob(cursor.getColumnIndex("ScheduleTempC")))
        return schedule
    }

    /**
     * Maps a ScheduleDeviceTable row into ByteRecord: count is the DeviceInfoIndex, content the
     * StartingStatus blob and payload the EndingStatus blob, matching what insertScheduleDevice
     * stores.
     */
    private fun readScheduleDevice(cursor: Cursor): ByteRecord {
        val scheduleDevice = ByteRecord()
        cursor.getInt(cursor.getColumnIndex("ScheduleDeviceIndex"))
        cursor.getInt(cursor.getColumnIndex("ScheduleInfoIndex"))
        scheduleDevice.count = cursor.getInt(cursor.getColumnIndex("DeviceInfoIndex"))
        scheduleDevice.content = cursor.getBlob(cursor.getColumnIndex("StartingStatus"))
        scheduleDevice.payload = cursor.getBlob(cursor.getColumnIndex("EndingStatus"))
        cursor.getInt(cursor.getColumnIndex("ScheduleDevTempA"))
        cursor.getInt(cursor.getColumnIndex("ScheduleDevTempB"))
        cursor.getBlob(cursor.getColumnIndex("ScheduleDevTempC"))
        return scheduleDevice
    }

    /**
     * Returns true for an empty array as well, since the loop then never runs;
     * getScheduleSimpleDevices uses it to leave out devices whose chosen status holds no non-zero
     * byte.
     */
    private fun isAllZero(bytes: ByteArray): Boolean {
        for (value in bytes) {
            if (value != 0.toByte()) {
                return false
            }
        }
        return true
    }

    /**
     * Overwrites only the DeviceParams blob of one device row; readDevice later swaps in BUFFER_23
     * if the stored array is shorter than 23 bytes.
     */
    override fun updateDeviceParams(deviceInfoIndex: Int, deviceParams: ByteArray) {
        val values = ContentValues()
        values.put("DeviceParams", deviceParams)
        update("DeviceInfoTable", values, Condition("DeviceInfoIndex", deviceInfoIndex))
    }

    /**
     * Returns tempB, the GroupInGatewayIndex, of the last row read for that group on that gateway,
     * or 0 when the group has no member rows there. The slot is stored on every member row by
     * insertGroupDevice, not on a separate group row.
     */
    override fun getGroupInGatewayIndex(groupInfoIndex: Int, gatewayInfoIndex: Int): Byte {
        var num: Byte = 0
        forEachRow(query("GroupDeviceTable", null, null, Condition("GroupInfoIndex", groupInfoIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            num = readGroupDevice(it).tempB
        }
        return num
    }

    /**
     * Reads the BindInGatewayIndex of the last row matching owner, gateway and channel. A stored 0
     * and no matching row both end in a return of 0, so callers cannot tell the two apart.
     */
    override fun getBindInGatewayIndex(gatewayInfoIndex: Int, bindInfoIndex: Int, channel: Int): Byte {
        var bindInGatewayIndex = 0
        val cursor = query("BindDeviceTable", null, null, Condition("BindInfoIndex", bindInfoIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("BindChannelInfo", channel))
        if (cursor != null) {
            forEachRow(cursor) {
                bindInGatewayIndex = readBindDevice(it).bindInGatewayIndex
            }
            if (bindInGatewayIndex != 0) {
                return bindInGatewayIndex.toByte()
            }
            cursor.close()
        }
        return 0
    }

    /**
     * Like getDevice but never null: an unknown index yields a freshly built DeviceInfo, so a
     * caller has to inspect its fields to tell a missing row from a real one.
     */
    override fun getDeviceOrEmpty(deviceInfoIndex: Int): DeviceInfo {
        var device: DeviceInfo? = null
        forEachRow(query("DeviceInfoTable", null, null, Condition("DeviceInfoIndex", deviceInfoIndex))) {
            device = readDevice(it)
        }
        return device ?: DeviceInfo()
    }

    /**
     * Picks the lowest account slot from 2 to 11 not used by an account of this gateway.
     * HashSet.add returns true only for a value not yet present, so the first true marks the free
     * slot. Example: used {2, 3, 5} gives 4; with all ten slots used the result is 0.
     */
    override fun getFreeAccountInGatewayIndex(gatewayInfoIndex: Int): Byte {
        val indexes = HashSet<Byte>()
        getAccounts(gatewayInfoIndex).forEach {
            indexes.add(it.accountInGatewayIndex)
        }
        for (i in 2..11) {
            val index = i.toByte()
            if (indexes.add(index)) {
                return index
            }
        }
        return 0
    }

    /**
     * Group parameters live in the DeviceTempC column of the group's own device row, the same
     * column updateDevice and updateDeviceBasic overwrite when they run for that row.
     */
    override fun updateGroupParams(deviceInfoIndex: Int, groupParams: ByteArray) {
        val values = ContentValues()
        values.put("DeviceTempC", groupParams)
        update("DeviceInfoTable", values, Condition("DeviceInfoIndex", deviceInfoIndex))
    }

    /**
     * Every bind row on one gateway, all owners and channels; getFreeBindInGatewayIndex reads
     * their BindInGatewayIndex values.
     */
    override fun getGatewayBindDevices(gatewayInfoIndex: Int): ArrayList<BindDevice> {
        val bindDeviceList = ArrayList<BindDevice>()
        forEachRow(query("BindDeviceTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            bindDeviceList.add(readBindDevice(it))
        }
        return bindDeviceList
    }

    /**
     * One of several setters that each write a single *Update column of the gateway row;
     * insertGateway sets all of them at once and readGateway reads them back.
     */
    override fun updateScheduleUpdate(gatewayInfoIndex: Int, scheduleUpdate: Int) {
        val values = ContentValues()
        values.put("ScheduleUpdate", scheduleUpdate)
        update("GatewayInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex))
    }

    /**
     * Upserts one bind row keyed by owner, gateway and channel. For scene binds BindDeviceTempA
     * gets deviceInfoIndex1, which lets deleteSceneBinds and getSceneBindInGatewayIndexes find
     * them by requiring DeviceInfoIndex and BindDeviceTempA to both equal the scene index;
     * ordinary binds get 0 there.
     */
    override fun updateBindData(
        bindInfoIndex: Int,
        gatewayInfoIndex: Int,
        bindInGatewayIndex: Byte,
        channel: Int,
        deviceInfoIndex1: Int,
        deviceInfoIndex2: Int,
        deviceInfoIndex3: Int,
        deviceInfoIndex4: Int,
        isScene: Boolean,
    ) {
        var isExist = false
        // Existence check only; the action just records that at least one row came back, and
        // forEachRow closes the cursor afterwards.
        forEachRow(query("BindDeviceTable", null, null, Condition("BindInfoIndex", bindInfoIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("BindChannelInfo", channel))) {
            isExist = true
        }
        if (isExist) {
            Log.i("【数据库】",
                "[ 更新 ]一条绑定数据到数据库中 主控: $bindInfoIndex D1:$deviceInfoIndex1 D2:$deviceInfoIndex2" +
                    " D3:$deviceInfoIndex3 D4:$deviceInfoIndex4 bindInGatewayIndex:$bindInGatewayIndex channel: $channel")
            // With all four targets at 0, the rows of this owner and gateway in this
            // BindInGatewayIndex are removed first. The update below still runs afterwards and
            // changes whatever row with this channel remains, or nothing if the removed row was
            // the one found.
            if (deviceInfoIndex1 == 0 && deviceInfoIndex2 == 0 && deviceInfoIndex3 == 0 && deviceInfoIndex4 == 0) {
                delete("BindDeviceTable", Condition("BindInfoIndex", bindInfoIndex),
                    Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("BindInGatewayIndex", bindInGatewayIndex))
            }
            val values = ContentValues()
            values.put("BindInGatewayIndex", bindInGatewayIndex)
            values.put("DeviceInfoIndex", deviceInfoIndex1)
            values.put("DeviceInfoIndex2", deviceInfoIndex2)
            values.put("DeviceInfoIndex3", deviceInfoIndex3)
            values.put("DeviceInfoIndex4", deviceInfoIndex4)
            values.put("BindChannelInfo", channel)
            Log.i("【数据库】",
                "updateBindData isScene $isScene bindInfoIndex $bindInfoIndex bindInGatewayIndex $bindInGatewayIndex" +
                    " gatewayInfoIndex $gatewayInfoIndex")
            if (isScene) {
                values.put("BindDeviceTempA", deviceInfoIndex1)
            } else {
                values.put("BindDeviceTempA", 0)
            }
            // Keyed by owner, gateway and channel, not by BindInGatewayIndex, so an existing row
            // takes on the in-gateway index passed in.
            update("BindDeviceTable", values, Condition("BindInfoIndex", bindInfoIndex),
                Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("BindChannelInfo", channel))
        } else {
            // A new row gets 0 in BindDeviceTempB and EmptyBuffers.EMPTY_BYTES in BindDeviceTempC;
            // its row key is not set here.
            val emptyBytes = EmptyBuffers.EMPTY_BYTES
            val values = ContentValues()
            values.put("BindInfoIndex", bindInfoIndex)
            values.put("GatewayInfoIndex", gatewayInfoIndex)
            values.put("BindInGatewayIndex", bindInGatewayIndex)
            values.put("BindChannelInfo", channel)
            values.put("DeviceInfoIndex", deviceInfoIndex1)
            values.put("DeviceInfoIndex2", deviceInfoIndex2)
            values.put("DeviceInfoIndex3", deviceInfoIndex3)
            values.put("DeviceInfoIndex4", deviceInfoIndex4)
            values.put("BindDeviceTempB", 0)
            values.put("BindDeviceTempC", emptyBytes)
            if (isScene) {
                values.put("BindDeviceTempA", deviceInfoIndex1)
            } else {
                values.put("BindDeviceTempA", 0)
            }
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing.
            database.insert("BindDeviceTable", null, values)
            Log.i("【数据库】",
                "[ 插入 ]一条绑定数据到数据库中 主控: $bindInfoIndex D1: $deviceInfoIndex1 D2: $deviceInfoIndex2" +
                    " D3: $deviceInfoIndex3 D4: $deviceInfoIndex4 num: $bindInGatewayIndex channel: $channel")
        }
    }

    /**
     * Matches the name byte for byte among the areas of one gateway and account; the first match
     * in table order wins.
     */
    override fun findArea(areaName: ByteArray, gatewayInfoIndex: Int, accountInfoIndex: Int): AreaInfo? {
        for (area in getAreas(gatewayInfoIndex, accountInfoIndex)) {
            if (Arrays.equals(areaName, area.areaName)) {
                return area
            }
        }
        return null
    }

    /**
     * Gateways are identified by MAC here, not by gatewayInfoIndex, so a Gateway object with any
     * index but a stored MAC counts as present.
     */
    override fun containsGateway(gateway: Gateway): Boolean {
        for (item in getGateways()) {
            if (Arrays.equals(gateway.gatewayMacAddress, item.gatewayMacAddress)) {
                return true
            }
        }
        return false
    }

    /**
     * Scenes are addressed by their in-gateway slot together with gateway and account, not by the
     * sceneInfoIndex row key.
     */
    override fun updateSceneName(sceneName: ByteArray, sceneInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int) {
        val values = ContentValues()
        values.put("SceneName", sceneName)
        update("SceneInfoTable", values, Condition("SceneInGatewayIndex", sceneInGatewayIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))
    }

    /**
     * Finds bind rows whose second target is the given device and returns their owners' device
     * rows. The HashSet drops an owner bound on several channels, so each owner appears once, in
     * hash order; owners without a device row are skipped.
     */
    override fun getSensorBoundDevices(deviceInfoIndex2: Int, gatewayInfoIndex: Int): ArrayList<DeviceInfo> {
        val sensorInfoHashSet = HashSet<Int>()
        val list = ArrayList<DeviceInfo>()
        forEachRow(query("BindDeviceTable", null, null, Condition("DeviceInfoIndex2", deviceInfoIndex2),
            Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            sensorInfoHashSet.add(readBindDevice(it).bindInfoIndex)
        }
        if (sensorInfoHashSet.isNotEmpty()) {
            for (index in sensorInfoHashSet) {
                val device = getDevice(index)
                if (device != null) {
                    list.add(device)
                }
            }
        }
        return list
    }

    /**
     * Same addressing as updateSceneName: in-gateway slot plus gateway and account.
     */
    override fun updateAreaName(areaName: ByteArray, areaInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int) {
        val values = ContentValues()
        values.put("AreaName", areaName)
        update("AreaInfoTable", values, Condition("AreaInGatewayIndex", areaInGatewayIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))
    }

    /**
     * Returns the number of scene rows removed; the scene's member rows and bind rows are removed
     * by deleteSceneDevices and deleteSceneBinds, not here.
     */
    override fun deleteScene(sceneInGatewayIndex: Byte, gatewayInfoIndex: Int, accountInfoIndex: Int): Int =
        delete("SceneInfoTable", Condition("SceneInGatewayIndex", sceneInGatewayIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))

    /**
     * moveToNext is true only when at least one row matches, and the cursor is closed in both
     * cases.
     */
    override fun hasAccount(gatewayInfoIndex: Int, accountInGatewayIndex: Byte): Boolean {
        val cursor = query("AccountInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex),
            Condition("AccountInGatewayIndex", accountInGatewayIndex))
        val exists = cursor != null && cursor.moveToNext()
        cursor?.close()
        return exists
    }

    /**
     * Each GroupDeviceTable row's tempC is a member DeviceInfoIndex, resolved one by one with
     * getDevice. Duplicate links give duplicate entries, and links to missing devices are skipped.
     */
    override fun getGroupMembers(groupInfoIndex: Int, gatewayInfoIndex: Int): ArrayList<DeviceInfo> {
        val list = ArrayList<DeviceInfo>()
        val deviceInfoIndexList = ArrayList<Int>()
        forEachRow(query("GroupDeviceTable", null, null, Condition("GroupInfoIndex", groupInfoIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            deviceInfoIndexList.add(readGroupDevice(it).tempC)
        }
        for (index in deviceInfoIndexList) {
            val device = getDevice(index)
            if (device != null) {
                list.add(device)
            }
        }
        return list
    }

    /**
     * Compares MACs as hex strings from ByteUtils.toHexString and also requires the same endpoint.
     * Only devices whose endpoint is not -1 are searched, through getDevicesWithEndpoint.
     */
    override fun findDeviceByMac(gatewayInfoIndex: Int, deviceMacAddress: ByteArray, endpoint: Byte): DeviceInfo? {
        val macString = ByteUtils.toHexString(deviceMacAddress)
        for (device in getDevicesWithEndpoint(gatewayInfoIndex)) {
            if (macString == ByteUtils.toHexString(device.deviceMacAddress) && endpoint == device.endpoint) {
                return device
            }
        }
        return null
    }

    /**
     * Writes only the name and the three temp columns; the slot, gateway and account in the scene
     * select the row and are not changed.
     */
    override fun updateScene(scene: Scene) {
        val values = ContentValues()
        values.put("SceneName", scene.sceneName)
        values.put("SceneTempA", scene.sceneTempA)
        values.put("SceneTempB", scene.sceneTempB)
        values.put("SceneTempC", scene.sceneTempC)
        update("SceneInfoTable", values, Condition("SceneInGatewayIndex", scene.sceneInGatewayIndex),
            Condition("GatewayInfoIndex", scene.gatewayInfoIndex),
            Condition("AccountInfoIndex", scene.accountInfoIndex))
    }

    /**
     * Returns the last matching row if several share the key, or null when none does.
     */
    override fun getScene(sceneInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int): Scene? {
        var scene: Scene? = null
        forEachRow(query("SceneInfoTable", null, null, Condition("SceneInGatewayIndex", sceneInGatewayIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))) {
            scene = readScene(it)
        }
        return scene
    }

    /**
     * Removes every bind row of the gateway, whatever its owner or channel.
     */
    override fun deleteGatewayBinds(gatewayInfoIndex: Int) {
        delete("BindDeviceTable", Condition("GatewayInfoIndex", gatewayInfoIndex))
    }

    /**
     * Collects the groups holding this device, counting only group rows whose own device entry has
     * one of the listed types. True when there are none, or when the only one is groupInfoIndex.
     * Example: a device in groups 12 and 15, both of listed types, with groupInfoIndex 12 gives
     * the set {12, 15} of size 2, so false.
     */
    override fun isOnlyInGroup(deviceInfoIndex: Int, gatewayInfoIndex: Int, groupInfoIndex: Int): Boolean {
        val hashSet = HashSet<Int>()
        forEachRow(query("GroupDeviceTable", null, null, Condition("DeviceInfoIndex", deviceInfoIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            // A group is itself a row of DeviceInfoTable whose DeviceInfoIndex equals the
            // GroupInfoIndex held in tempA, so getDevice loads the group here, not the member.
            val device = getDevice(readGroupDevice(it).tempA)
            if (device != null) {
                when (device.deviceType) {
                    4, 5, 6, 7, 40001, 50001, 60001, 70001 -> hashSet.add(readGroupDevice(it).tempA)
                }
            }
        }
        // && binds tighter than ||, so this reads as: an empty set, or a set of exactly one
        // element that is groupInfoIndex.
        return hashSet.size == 0 || hashSet.contains(groupInfoIndex) && hashSet.size == 1
    }

    /**
     * Removes only the gateway row; rows of other tables carrying this gatewayInfoIndex stay until
     * their own delete methods are called.
     */
    override fun deleteGateway(gateway: Gateway): Int =
        delete("GatewayInfoTable", Condition("GatewayInfoIndex", gateway.gatewayInfoIndex))

    override fun updateSceneUpdate(gatewayInfoIndex: Int, sceneUpdate: Int) {
        val values = ContentValues()
        values.put("SceneUpdate", sceneUpdate)
        update("GatewayInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex))
    }

    /**
     * AccountInfoIndex is not set here, and no existing slot is checked. The permission column key
     * is permissionFlag in lower camel case, matching what readAccount and updatePermissionFlag
     * use.
     */
    override fun insertAccount(account: AccountInfo) {
        val values = ContentValues()
        values.put("GatewayInfoIndex", account.gatewayInfoIndex)
        values.put("AccountInGatewayIndex", account.accountInGatewayIndex)
        values.put("AccountName", account.accountName)
        values.put("permissionFlag", account.permissionFlag)
        values.put("AccountTempA", account.accountTempA)
        values.put("AccountTempB", account.accountTempB)
        values.put("AccountTempC", account.accountTempC)
        database.insert("AccountInfoTable", null, values)
    }

    /**
     * repeatCycle is stored in both WeekFlag and RepeatDays because readSchedule reads it back
     * from one or the other depending on RepeatFlag.
     */
    override fun insertSchedule(schedule: Schedule) {
        val values = ContentValues()
        values.put("ScheduleInGatewayIndex", schedule.scheduleInGatewayIndex)
        values.put("GatewayInfoIndex", schedule.gatewayInfoIndex)
        values.put("AccountInfoIndex", schedule.accountInfoIndex)
        values.put("ScheduleName", schedule.scheduleName)
        values.put("OnOff", schedule.onOff)
        values.put("RepeatFlag", schedule.repeatFlag)
        values.put("WeekFlag", schedule.repeatCycle)
        values.put("RepeatDays", schedule.repeatCycle)
        values.put("StartingHour", schedule.startingHour)
        values.put("StartingMinute", schedule.startingMinute)
        values.put("EndingHour", schedule.endingHour)
        values.put("EndingMinute", schedule.endingMinute)
        values.put("ScheduleTempA", schedule.scheduleTempA)
        values.put("ScheduleTempB", schedule.scheduleTempB)
        values.put("ScheduleTempC", schedule.scheduleTempC)
        database.insert("ScheduleInfoTable", null, values)
    }

    override fun updateDeviceUpdate(gatewayInfoIndex: Int, deviceUpdate: Int) {
        val values = ContentValues()
        values.put("DeviceUpdate", deviceUpdate)
        update("GatewayInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex))
    }

    /**
     * Lowest free area slot from 1 to 20 among the areas of this gateway and account, or 0 when
     * all twenty are used; used {1, 2} gives 3.
     */
    override fun getFreeAreaInGatewayIndex(gatewayInfoIndex: Int, accountInfoIndex: Int): Byte {
        val indexes = HashSet<Byte>()
        getAreas(gatewayInfoIndex, accountInfoIndex).forEach {
            indexes.add(it.areaInGatewayIndex)
        }
        for (i in 1..20) {
            val index = i.toByte()
            if (indexes.add(index)) {
                return index
            }
        }
        return 0
    }

    /**
     * Removes every area of the account on that gateway; their AreaDeviceTable rows are left
     * untouched here.
     */
    override fun deleteAreas(gatewayInfoIndex: Int, accountInfoIndex: Int) {
        delete("AreaInfoTable", Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))
    }

    /**
     * Unlinks one device from every account, on any gateway.
     */
    override fun deleteAccountDevicesOfDevice(deviceInfoIndex: Int) {
        delete("AccountDeviceTable", Condition("DeviceInfoIndex", deviceInfoIndex))
    }

    /**
     * Matches the network address byte for byte plus the endpoint across all devices of the
     * gateway, endpoint -1 included, unlike findDeviceByMac.
     */
    override fun findDeviceByAddress(gatewayInfoIndex: Int, deviceAddress: ByteArray, endpoint: Byte): DeviceInfo? {
        for (device in getDevices(gatewayInfoIndex)) {
            if (Arrays.equals(deviceAddress, device.deviceAddress) && endpoint == device.endpoint) {
                return device
            }
        }
        return null
    }

    /**
     * Keyed by the schedule's row key, scheduleInfoIndex, not by its in-gateway slot.
     */
    override fun deleteScheduleDevices(schedule: Schedule) {
        delete("ScheduleDeviceTable", Condition("ScheduleInfoIndex", schedule.scheduleInfoIndex))
    }

    /**
     * Returns the owner of the last bind row whose fourth target is the device, or null; earlier
     * matches are overwritten as the rows are walked.
     */
    override fun findBindOwnerOfFourthDevice(deviceInfoIndex4: Int, gatewayInfoIndex: Int): DeviceInfo? {
        var device: DeviceInfo? = null
        forEachRow(query("BindDeviceTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex),
            Condition("DeviceInfoIndex4", deviceInfoIndex4))) {
            val bindInfoIndex = readBindDevice(it).bindInfoIndex
            device = getDevice(bindInfoIndex)
        }
        return device
    }

    /**
     * Swaps the handle all later calls use; the previous handle is not closed by this method.
     */
    override fun replaceDatabase(dataBase: SQLiteDatabase) {
        database = dataBase
    }

    /**
     * All device rows of the gateway whose MAC equals the given bytes, in table order.
     */
    override fun getDevicesByMac(gatewayInfoIndex: Int, deviceMacAddress: ByteArray): List<DeviceInfo> {
        val list = ArrayList<DeviceInfo>()
        for (device in getDevices(gatewayInfoIndex)) {
            if (Arrays.equals(deviceMacAddress, device.deviceMacAddress)) {
                list.add(device)
            }
        }
        return list
    }

    /**
     * For a group, true if any member passes either test: the group is a one-switch group and the
     * member has the circuit breaker flag, or the member has the smart on/off flag and type 1 or
     * 2. For a single device, true when it has the on/off flag with type 1 or 2, otherwise the
     * circuit breaker flag decides. Example: a non-group device of type 3 with only the on/off
     * flag gives false.
     */
    override fun isTuYaDeviceOrGroup(device: DeviceInfo): Boolean {
        val group = device.isGroup
        var result = true
        if (group) {
            val members = getGroupMembers(device.deviceInfoIndex, device.gatewayInfoIndex)
            result = false
            for (member in members) {
                if (device.isOneSwitch && member.isTuYaSmartCircuitBreaker) {
                    result = true
                }
                if (member.isTuYaSmartOnOff && (member.deviceType == 1 || member.deviceType == 2)) {
                    result = true
                }
            }
        } else {
            val tuYaSmartCircuitBreaker = device.isTuYaSmartCircuitBreaker
            if (!device.isTuYaSmartOnOff || device.deviceType != 1 && device.deviceType != 2) {
                result = tuYaSmartCircuitBreaker
            }
        }
        return result
    }

    /**
     * Compares the two-byte in-gateway number as an integer; when several devices match, the last
     * one in table order is returned.
     */
    override fun getDeviceByInGatewayIndex(gatewayInfoIndex: Int, devInGatewayIndex: Int): DeviceInfo? {
        var result: DeviceInfo? = null
        for (device in getDevices(gatewayInfoIndex)) {
            if (ByteUtils.toShortBigEndian(device.devInGatewayIndex) == devInGatewayIndex) {
                result = device
            }
        }
        return result
    }

    /**
     * Keeps devices whose endpoint byte is not -1; getDevicesWithoutEndpoint returns exactly the
     * others, so together the two lists cover every device of the gateway.
     */
    override fun getDevicesWithEndpoint(gatewayInfoIndex: Int): ArrayList<DeviceInfo> {
        val list = ArrayList<DeviceInfo>()
        for (device in getDevices(gatewayInfoIndex)) {
            if (device.endpoint != (-1).toByte()) {
                list.add(device)
            }
        }
        return list
    }

    override fun updateGroupUpdate(gatewayInfoIndex: Int, groupUpdate: Int) {
        val values = ContentValues()
        values.put("GroupUpdate", groupUpdate)
        update("GatewayInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex))
    }

    /**
     * The row key and DeviceTempA are not written. DeviceParams goes in as given, even when
     * shorter than 23 bytes, since the BUFFER_23 substitution happens only in readDevice.
     */
    override fun insertDevice(device: DeviceInfo) {
        val values = ContentValues()
        values.put("GatewayInfoIndex", device.gatewayInfoIndex)
        values.put("DevInGatewayIndex", ByteUtils.toShortBigEndian(device.devInGatewayIndex))
        values.put("NwkAddr", device.deviceAddress)
        values.put("Endpoint", device.endpoint)
        values.put("DeviceName", device.deviceName)
        values.put("ProfileID", device.profileID)
        values.put("DeviceID", device.deviceID)
        values.put("DeviceVersion", device.deviceVersion)
        values.put("ManfacutureID", device.factoryID)
        values.put("TypeID", device.firmwareID)
        values.put("DeviceMac", device.deviceMacAddress)
        values.put("DeviceParams", device.deviceParams)
        values.put("DeviceTempB", device.deviceTempB)
        values.put("DeviceTempC", device.deviceTempC)
        database.insert("DeviceInfoTable", null, values)
    }

    override fun updateAccountName(gatewayInfoIndex: Int, accountInGatewayIndex: Byte, accountName: ByteArray) {
        val values = ContentValues()
        values.put("AccountName", accountName)
        update("AccountInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex),
            Condition("AccountInGatewayIndex", accountInGatewayIndex))
    }

    /**
     * Scene binds are the rows where DeviceInfoIndex and BindDeviceTempA both equal the scene
     * index, as updateBindData writes them when isScene is true; an ordinary bind to a device with
     * the same index has 0 in BindDeviceTempA and is kept.
     */
    override fun deleteSceneBinds(gatewayInfoIndex: Int, sceneInfoIndex: Int) {
        Log.i("【数据库】", "删除情景 sceneInfoIndex $sceneInfoIndex ")
        delete("BindDeviceTable", Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("DeviceInfoIndex", sceneInfoIndex),
            Condition("BindDeviceTempA", sceneInfoIndex))
    }

    /**
     * All schedules of one account on one gateway in table order; getFreeScheduleInGatewayIndex
     * and findSchedule build on this list.
     */
    override fun getSchedules(gatewayInfoIndex: Int, accountInfoIndex: Int): ArrayList<Schedule> {
        val scheduleList = ArrayList<Schedule>()
        forEachRow(query("ScheduleInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex),
            Condition("AccountInfoIndex", accountInfoIndex))) {
            scheduleList.add(readSchedule(it))
        }
        return scheduleList
    }

    /**
     * Group entries match by network address and group flag, other devices by MAC and endpoint.
     * The last match in table order wins, which can be the very row the argument was read from.
     */
    override fun findSameDevice(device: DeviceInfo): DeviceInfo? {
        var result: DeviceInfo? = null
        for (item in getDevices(device.gatewayInfoIndex)) {
            if (if (device.isGroup) Arrays.equals(device.deviceAddress, item.deviceAddress) && item.isGroup
                else Arrays.equals(item.deviceMacAddress, device.deviceMacAddress) && item.endpoint == device.endpoint) {
                result = item
            }
        }
        return result
    }

    /**
     * Existence by account, gateway and in-gateway slot; count is read before the cursor is
     * closed.
     */
    override fun containsSchedule(schedule: Schedule): Boolean {
        var exists = false
        val cursor = query("ScheduleInfoTable", null, null, Condition("GatewayInfoIndex", schedule.gatewayInfoIndex),
            Condition("AccountInfoIndex", schedule.accountInfoIndex),
            Condition("ScheduleInGatewayIndex", schedule.scheduleInGatewayIndex))
        if (cursor != null && cursor.count > 0) {
            exists = true
        }
        cursor?.close()
        return exists
    }

    /**
     * Device indexes linked to the area in table order, duplicates kept.
     */
    override fun getAreaDeviceIndexes(area: AreaInfo): ArrayList<Int> {
        val areDeviceInfoIndexList = ArrayList<Int>()
        forEachRow(query("AreaDeviceTable", null, null, Condition("AreaInfoIndex", area.areaInfoIndex))) {
            areDeviceInfoIndexList.add(readAreaDevice(it).value)
        }
        return areDeviceInfoIndexList
    }

    override fun deleteAccountDevices(account: AccountInfo) {
        delete("AccountDeviceTable", Condition("AccountInfoIndex", account.accountInfoIndex))
    }

    /**
     * Updates the row addressed by gateway and in-gateway slot; the account's AccountInfoIndex is
     * not used to locate it.
     */
    override fun updateAccount(account: AccountInfo) {
        val values = ContentValues()
        values.put("AccountName", account.accountName)
        values.put("permissionFlag", account.permissionFlag)
        values.put("AccountTempA", account.accountTempA)
        values.put("AccountTempB", account.accountTempB)
        values.put("AccountTempC", account.accountTempC)
        update("AccountInfoTable", values, Condition("GatewayInfoIndex", account.gatewayInfoIndex),
            Condition("AccountInGatewayIndex", account.accountInGatewayIndex))
    }

    /**
     * Lowest free schedule slot from 1 to 20 for the account on that gateway, or 0 when full; used
     * {1, 3} gives 2.
     */
    override fun getFreeScheduleInGatewayIndex(gatewayInfoIndex: Int, accountInfoIndex: Int): Byte {
        val indexes = HashSet<Byte>()
        getSchedules(gatewayInfoIndex, accountInfoIndex).forEach {
            indexes.add(it.scheduleInGatewayIndex)
        }
        for (i in 1..20) {
            val index = i.toByte()
            if (indexes.add(index)) {
                return index
            }
        }
        return 0
    }

    /**
     * Moves everything from one gateway index to another, then drops the old gateway row. Accounts
     * already under the new index are deleted first, so afterwards only the old gateway's accounts
     * sit there; running that delete after the account move would remove the moved accounts too.
     * The gateway row of the new index is kept.
     */
    override fun replaceGatewayInfoIndex(oldGatewayInfoIndex: Int, newGatewayInfoIndex: Int) {
        delete("AccountInfoTable", Condition("GatewayInfoIndex", newGatewayInfoIndex))
        val values = ContentValues()
        values.put("GatewayInfoIndex", newGatewayInfoIndex)
        update("AccountInfoTable", values, Condition("GatewayInfoIndex", oldGatewayInfoIndex))
        val values1 = ContentValues()
        values1.put("GatewayInfoIndex", newGatewayInfoIndex)
        update("AccountDeviceTable", values1, Condition("GatewayInfoIndex", oldGatewayInfoIndex))
        val values2 = ContentValues()
        values2.put("GatewayInfoIndex", newGatewayInfoIndex)
        update("AreaInfoTable", values2, Condition("GatewayInfoIndex", oldGatewayInfoIndex))
        val values3 = ContentValues()
        values3.put("GatewayInfoIndex", newGatewayInfoIndex)
        update("BindDeviceTable", values3, Condition("GatewayInfoIndex", oldGatewayInfoIndex))
        val values4 = ContentValues()
        values4.put("GatewayInfoIndex", newGatewayInfoIndex)
        update("DeviceInfoTable", values4, Condition("GatewayInfoIndex", oldGatewayInfoIndex))
        val values5 = ContentValues()
        values5.put("GatewayInfoIndex", newGatewayInfoIndex)
        update("GroupDeviceTable", values5, Condition("GatewayInfoIndex", oldGatewayInfoIndex))
        val values6 = ContentValues()
        values6.put("GatewayInfoIndex", newGatewayInfoIndex)
        update("SceneInfoTable", values6, Condition("GatewayInfoIndex", oldGatewayInfoIndex))
        val values7 = ContentValues()
        values7.put("GatewayInfoIndex", newGatewayInfoIndex)
        update("ScheduleInfoTable", values7, Condition("GatewayInfoIndex", oldGatewayInfoIndex))
        // Runs last, after every dependent table has been moved; AreaDeviceTable, SceneDeviceTable
        // and ScheduleDeviceTable get no GatewayInfoIndex from this class, so they are not
        // touched.
        delete("GatewayInfoTable", Condition("GatewayInfoIndex", oldGatewayInfoIndex))
    }

    /**
     * Counts rows of the gateway with this MAC, reading each through readDevice; true from two
     * rows on.
     */
    override fun hasMultipleEndpoints(gatewayInfoIndex: Int, deviceMacAddress: ByteArray): Boolean {
        var count = 0
        forEachRow(query("DeviceInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            if (Arrays.equals(readDevice(it).deviceMacAddress, deviceMacAddress)) {
                count++
            }
        }
        return count >= 2
    }

    /**
     * Area members as address and endpoint pairs. The HashSet removes duplicate device links, and
     * members without a device row are dropped, so an area with no valid members gives an empty
     * list, unlike getAccountTargets.
     */
    override fun getAreaTargets(area: AreaInfo): ArrayList<SessionInfo> {
        val list = ArrayList<SessionInfo>()
        val deviceInfoIndexList = HashSet<Int>()
        forEachRow(query("AreaDeviceTable", null, null, Condition("AreaInfoIndex", area.areaInfoIndex))) {
            deviceInfoIndexList.add(readAreaDevice(it).value)
        }
        for (index in deviceInfoIndexList) {
            val device = getDevice(index)
            if (device != null) {
                list.add(SessionInfo(device.deviceAddress, device.endpoint))
            }
        }
        return list
    }

    /**
     * Loads schedules of the gateway whose start time (isStartTime true) or end time equals
     * hour:minute, across all accounts, then gathers one Boolean per other schedule and returns
     * true if any is true. The schedule whose scheduleInfoIndex equals the argument is skipped, so
     * saving a schedule again does not clash with itself.
     */
    override fun hasScheduleConflict(
        repeatCycle: Byte,
        hour: Byte,
        minute: Byte,
        gatewayInfoIndex: Int,
        scheduleInfoIndex: Int,
        checkAll: Boolean,
        checkSameTime: Boolean,
        checkRepeat: Boolean,
        isStartTime: Boolean,
    ): Boolean {
        val timerList = ArrayList<Schedule>()
        // A set suffices because only whether some true was added matters; it holds at most two
        // values.
        val booleanHashSet = HashSet<Boolean>()
        timerList.clear()
        booleanHashSet.clear()
        val hourKey: String
        val minuteKey: String
        if (isStartTime) {
            hourKey = "StartingHour"
            minuteKey = "StartingMinute"
        } else {
            hourKey = "EndingHour"
            minuteKey = "EndingMinute"
        }
        Log.i("【数据库】", "gatewayInfoIndex $gatewayInfoIndex")
        forEachRow(query("ScheduleInfoTable", null, null, Condition(hourKey, hour), Condition(minuteKey, minute),
            Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            val schedule = readSchedule(it)
            timerList.add(schedule)
        }
        // Traced with one other schedule at the same time: checkAll with checkSameTime and not
        // checkRepeat gives true whatever the repeat cycles; checkAll with checkRepeat, or
        // checkAll false, gives the ByteUtils.sharesBit result for the two cycles; checkAll with
        // neither flag gives false. With no schedule at that time every path gives false.
        if (checkAll) {
            if (checkSameTime) {
                if (timerList.isNotEmpty()) {
                    if (checkRepeat) {
                        for (schedule in timerList) {
                            if (schedule.scheduleInfoIndex != scheduleInfoIndex) {
                                booleanHashSet.add(ByteUtils.sharesBit(schedule.repeatCycle, repeatCycle))
                            }
                        }
                    } else {
                        for (schedule in timerList) {
                            if (schedule.scheduleInfoIndex != scheduleInfoIndex) {
                                booleanHashSet.add(true)
                            }
                        }
                    }
                } else {
                    booleanHashSet.add(false)
                }
            } else if (checkRepeat) {
                for (schedule in timerList) {
                    if (schedule.scheduleInfoIndex != scheduleInfoIndex) {
                        booleanHashSet.add(ByteUtils.sharesBit(schedule.repeatCycle, repeatCycle))
                    }
                }
            } else {
                booleanHashSet.add(false)
            }
        } else if (timerList.isNotEmpty()) {
            for (schedule in timerList) {
                if (schedule.scheduleInfoIndex != scheduleInfoIndex) {
                    booleanHashSet.add(ByteUtils.sharesBit(schedule.repeatCycle, repeatCycle))
                }
            }
        } else {
            booleanHashSet.add(false)
        }
        Log.i("【数据库】", "booleanHashSet.size ${booleanHashSet.size}")
        for (item in booleanHashSet) {
            Log.i("【数据库】", "booleanHashSet.it $item")
        }
        return booleanHashSet.contains(true)
    }

    override fun deleteAreaDevicesOfDevice(deviceInfoIndex: Int): Int =
        delete("AreaDeviceTable", Condition("DeviceInfoIndex", deviceInfoIndex))

    /**
     * Devices whose endpoint byte equals -1; the complement of getDevicesWithEndpoint.
     */
    override fun getDevicesWithoutEndpoint(gatewayInfoIndex: Int): ArrayList<DeviceInfo> {
        val list = ArrayList<DeviceInfo>()
        for (device in getDevices(gatewayInfoIndex)) {
            if (device.endpoint == (-1).toByte()) {
                list.add(device)
            }
        }
        return list
    }

    /**
     * Changes only OnOff of the schedule addressed by slot, gateway and account.
     */
    override fun updateScheduleOnOff(onOff: Byte, scheduleInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int) {
        val values = ContentValues()
        values.put("OnOff", onOff)
        update("ScheduleInfoTable", values, Condition("ScheduleInGatewayIndex", scheduleInGatewayIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))
    }

    /**
     * Removes the device first as a bind owner, deleting its own rows, and then as a bind target,
     * zeroing every target slot of other rows that names it.
     */
    override fun deleteBindsOfDevice(bindInfoIndex: Int) {
        delete("BindDeviceTable", Condition("BindInfoIndex", bindInfoIndex))
        // clear the references to this device in the remaining bind rows
        forEachRow(queryWhere("BindDeviceTable", false, null, null,
            arrayOf(Condition("DeviceInfoIndex", bindInfoIndex), Condition("DeviceInfoIndex2", bindInfoIndex),
                Condition("DeviceInfoIndex3", bindInfoIndex), Condition("DeviceInfoIndex4", bindInfoIndex)))) {
            // The query joined the four slot conditions with or, so this row names the device in
            // at least one of them.
            val bindDevice = readBindDevice(it)
            // Rows whose channel has a low byte of 240 or more are left as they are; channel 0x1F5
            // has low byte 245 and is skipped, while channel 3 is cleared.
            if ((bindDevice.bindChannelInfo and 0xff) < 240) {
                val values = ContentValues()
                var changed = false
                if (bindDevice.deviceInfoIndex == bindInfoIndex) {
                    values.put("DeviceInfoIndex", 0)
                    changed = true
                }
                if (bindDevice.deviceInfoIndex2 == bindInfoIndex) {
                    values.put("DeviceInfoIndex2", 0)
                    changed = true
                }
                if (bindDevice.deviceInfoIndex3 == bindInfoIndex) {
                    values.put("DeviceInfoIndex3", 0)
                    changed = true
                }
                if (bindDevice.deviceInfoIndex4 == bindInfoIndex) {
                    values.put("DeviceInfoIndex4", 0)
                    changed = true
                }
                if (changed) {
                    // Addressed by owner, gateway, channel and in-gateway index together, so only
                    // this exact row changes even when the owner has several rows.
                    update("BindDeviceTable", values, Condition("BindInfoIndex", bindDevice.bindInfoIndex),
                        Condition("GatewayInfoIndex", bindDevice.gatewayInfoIndex),
                        Condition("BindChannelInfo", bindDevice.bindChannelInfo),
                        Condition("BindInGatewayIndex", bindDevice.bindInGatewayIndex))
                }
            }
        }
    }

    /**
     * Updates only profile ID, device ID and network address of the device's row.
     */
    override fun updateDeviceIds(device: DeviceInfo) {
        val values = ContentValues()
        values.put("ProfileID", device.profileID)
        values.put("DeviceID", device.deviceID)
        values.put("NwkAddr", device.deviceAddress)
        update("DeviceInfoTable", values, Condition("DeviceInfoIndex", device.deviceInfoIndex))
    }

    override fun updateBindUpdate(gatewayInfoIndex: Int, bindUpdate: Int) {
        val values = ContentValues()
        values.put("BindUpdate", bindUpdate)
        update("GatewayInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex))
    }

    override fun deleteSceneDevices(scene: Scene) {
        delete("SceneDeviceTable", Condition("SceneInfoIndex", scene.sceneInfoIndex))
    }

    /**
     * Slot-based: true if any account on the gateway has the same in-gateway slot, whatever its
     * name or row key.
     */
    override fun containsAccount(account: AccountInfo): Boolean {
        for (item in getAccounts(account.gatewayInfoIndex)) {
            if (account.accountInGatewayIndex == item.accountInGatewayIndex) {
                return true
            }
        }
        return false
    }

    override fun deleteGatewayGroupDevices(gatewayInfoIndex: Int) {
        delete("GroupDeviceTable", Condition("GatewayInfoIndex", gatewayInfoIndex))
    }

    /**
     * Upsert keyed by gateway, account and device: an existing link only gets new temp values,
     * otherwise a full row is inserted. A null cursor is treated as no existing row.
     */
    override fun saveAccountDevice(
        gatewayInfoIndex: Int,
        accountInfoIndex: Int,
        deviceInfoIndex: Int,
        tempA: Int,
        tempB: Int,
        params3: ByteArray,
    ) {
        val cursor = query("AccountDeviceTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex),
            Condition("AccountInfoIndex", accountInfoIndex), Condition("DeviceInfoIndex", deviceInfoIndex))
        val exists: Boolean
        if (cursor != null) {
            exists = cursor.count > 0
            cursor.close()
        } else {
            exists = false
        }
        if (exists) {
            Log.i("【数据库】", "【数据库】已存在账号对应设备索引，更新数据")
            val values = ContentValues()
            values.put("AccountDevTempA", tempA)
            values.put("AccountDevTempB", tempB)
            values.put("AccountDevTempC", params3)
            update("AccountDeviceTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex),
                Condition("AccountInfoIndex", accountInfoIndex), Condition("DeviceInfoIndex", deviceInfoIndex))
        } else {
            val values = ContentValues()
            values.put("GatewayInfoIndex", gatewayInfoIndex)
            values.put("AccountInfoIndex", accountInfoIndex)
            values.put("DeviceInfoIndex", deviceInfoIndex)
            values.put("AccountDevTempA", tempA)
            values.put("AccountDevTempB", tempB)
            values.put("AccountDevTempC", params3)
            database.insert("AccountDeviceTable", null, values)
        }
    }

    /**
     * Distinct second targets of this owner's bind rows, each loaded with getDevice; an empty slot
     * stored as 0 adds index 0, which yields a device only if a device row has that key.
     */
    override fun getBoundSecondDevices(bindInfoIndex: Int, gatewayInfoIndex: Int): ArrayList<DeviceInfo> {
        val deviceInfoHashSet = HashSet<Int>()
        val list = ArrayList<DeviceInfo>()
        forEachRow(query("BindDeviceTable", null, null, Condition("BindInfoIndex", bindInfoIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            deviceInfoHashSet.add(readBindDevice(it).deviceInfoIndex2)
        }
        if (deviceInfoHashSet.isNotEmpty()) {
            for (index in deviceInfoHashSet) {
                val device = getDevice(index)
                if (device != null) {
                    list.add(device)
                }
            }
        }
        return list
    }

    /**
     * Same upsert pattern as saveAccountDevice, keyed by area and device instead.
     */
    override fun saveAreaDevice(area: AreaInfo, device: DeviceInfo, tempA: Int, tempB: Int, areaDevTempC: ByteArray) {
        val cursor = query("AreaDeviceTable", null, null, Condition("AreaInfoIndex", area.areaInfoIndex),
            Condition("DeviceInfoIndex", device.deviceInfoIndex))
        val exists: Boolean
        if (cursor != null) {
            exists = cursor.count > 0
            cursor.close()
        } else {
            exists = false
        }
        if (exists) {
            val values = ContentValues()
            values.put("AreaDevTempA", tempA)
            values.put("AreaDevTempB", tempB)
            values.put("AreaDevTempC", areaDevTempC)
            update("AreaDeviceTable", values, Condition("AreaInfoIndex", area.areaInfoIndex),
                Condition("DeviceInfoIndex", device.deviceInfoIndex))
        } else {
            val values = ContentValues()
            values.put("DeviceInfoIndex", device.deviceInfoIndex)
            values.put("AreaInfoIndex", area.areaInfoIndex)
            values.put("AreaDevTempA", tempA)
            values.put("AreaDevTempB", tempB)
            values.put("AreaDevTempC", areaDevTempC)
            database.insert("AreaDeviceTable", null, values)
        }
    }

    /**
     * In-gateway indexes of the scene's bind rows, matched the same way deleteSceneBinds selects
     * them for deletion.
     */
    override fun getSceneBindInGatewayIndexes(gatewayInfoIndex: Int, sceneInfoIndex: Int): ArrayList<Int> {
        val list = ArrayList<Int>()
        forEachRow(query("BindDeviceTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex),
            Condition("DeviceInfoIndex", sceneInfoIndex), Condition("BindDeviceTempA", sceneInfoIndex))) {
            val bindDevice = readBindDevice(it)
            list.add(bindDevice.bindInGatewayIndex)
        }
        return list
    }

    /**
     * First scene of the account whose name bytes equal sceneName, or null.
     */
    override fun findScene(sceneName: ByteArray, gatewayInfoIndex: Int, accountInfoIndex: Int): Scene? {
        for (scene in getScenes(gatewayInfoIndex, accountInfoIndex)) {
            if (Arrays.equals(sceneName, scene.sceneName)) {
                return scene
            }
        }
        return null
    }

    /**
     * Looks up a gateway by MAC across all stored gateways; null if none matches.
     */
    override fun findGateway(gatewayMac: ByteArray): Gateway? {
        for (gateway in getGateways()) {
            if (Arrays.equals(gatewayMac, gateway.gatewayMacAddress)) {
                return gateway
            }
        }
        return null
    }

    override fun updateScheduleName(scheduleName: ByteArray, scheduleInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int) {
        val values = ContentValues()
        values.put("ScheduleName", scheduleName)
        update("ScheduleInfoTable", values, Condition("ScheduleInGatewayIndex", scheduleInGatewayIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))
    }

    /**
     * All scenes of one account on one gateway; getFreeSceneInGatewayIndex and findScene build on
     * this list.
     */
    override fun getScenes(gatewayInfoIndex: Int, accountInfoIndex: Int): ArrayList<Scene> {
        val sceneList = ArrayList<Scene>()
        forEachRow(query("SceneInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex),
            Condition("AccountInfoIndex", accountInfoIndex))) {
            sceneList.add(readScene(it))
        }
        return sceneList
    }

    /**
     * Finds the stored row by MAC, so the argument's own gatewayInfoIndex is not used, and
     * rewrites its type, name, network, server, ID, version and two temp fields. MAC, ServerIPNum,
     * the *Update counters, building and floor indexes and GatewayTempC to E keep their stored
     * values. If no stored gateway has this MAC nothing is written and no row is added.
     */
    override fun updateGateway(gateway: Gateway) {
        Log.i("【数据库】", "数据库  更新网关")
        var gatewayInfoIndex = -1
        for (item in getGateways()) {
            if (Arrays.equals(gateway.gatewayMacAddress, item.gatewayMacAddress)) {
                gatewayInfoIndex = item.gatewayInfoIndex
                Log.i("【数据库】",
                    "数据库  原来的数据库的信息为\ngatewayInfoIndex : ${item.gatewayInfoIndex}\nSSID : ${gateway.ssid}" +
                        "\nIP : ${gateway.ip}\nPORT : ${gateway.localPort}")
            }
        }
        if (gatewayInfoIndex != -1) {
            Log.i("【数据库】",
                "数据库   查询到数据了，准备更新网关 gateway.ip ${gateway.ip} gateway name " +
                    "${ByteUtils.bytesToString(gateway.gatewayName)} stm32 ${ByteUtils.toHexString(gateway.stm32Version)}" +
                    " zigBee ${ByteUtils.toHexString(gateway.cc2538Version)}")
            val values = ContentValues()
            values.put("GatewayType", gateway.gatewayType)
            values.put("GatewayOption", gateway.gatewayOption)
            values.put("GatewayName", gateway.gatewayName)
            values.put("SSID", gateway.ssid)
            values.put("IP", gateway.ip)
            values.put("ServerPort", gateway.serverPort)
            values.put("ServerIP1", gateway.serverIp1)
            values.put("ServerIP2", gateway.serverIp2)
            values.put("ServerIP3", gateway.serverIp3)
            values.put("TypeID", gateway.typeID)
            values.put("ManufacturerID", gateway.manufactureID)
            values.put("STM32Version", gateway.stm32Version)
            values.put("CC2538Version", gateway.cc2538Version)
            values.put("BluetoothVersion", gateway.bluetoothVersion)
            values.put("EnoceanVersion", gateway.enOceanVersion)
            values.put("GatewayTempA", gateway.localPort)
            values.put("GatewayTempB", gateway.gatewayTempB)
            update("GatewayInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex))
        }
    }

    /**
     * Writes the device fields to the row given by deviceInfoIndex rather than
     * device.deviceInfoIndex, with tempC in place of device.deviceTempC; DeviceParams and
     * DeviceTempA keep their stored values.
     */
    override fun updateDevice(device: DeviceInfo, deviceInfoIndex: Int, tempC: ByteArray) {
        Log.i("【数据库】",
            "更新设备 设备在数据库中的索引为 $deviceInfoIndex  在网关上的序号为 ${ByteUtils.toShortBigEndian(device.devInGatewayIndex)}")
        val values = ContentValues()
        values.put("NwkAddr", device.deviceAddress)
        values.put("Endpoint", device.endpoint)
        values.put("DeviceName", device.deviceName)
        values.put("ProfileID", device.profileID)
        values.put("DeviceID", device.deviceID)
        values.put("DeviceVersion", device.deviceVersion)
        values.put("ManfacutureID", device.factoryID)
        values.put("TypeID", device.firmwareID)
        values.put("DeviceMac", device.deviceMacAddress)
        values.put("DevInGatewayIndex", ByteUtils.toShortBigEndian(device.devInGatewayIndex))
        values.put("DeviceTempB", device.deviceTempB)
        values.put("DeviceTempC", tempC)
        update("DeviceInfoTable", values, Condition("DeviceInfoIndex", deviceInfoIndex))
    }

    /**
     * Needs gateway.account; without one the result is 0. Otherwise it returns the lowest scene
     * slot, from 1 to 16 when isDaliGateway is true or 1 to 30 otherwise, that the account's
     * scenes do not use; used {1, 2, 4} gives 3, and a full range gives 0.
     */
    override fun getFreeSceneInGatewayIndex(gateway: Gateway): Byte {
        val indexes = HashSet<Byte>()
        if (gateway.account != null) {
            val gatewayInfoIndex = gateway.gatewayInfoIndex
            val account = gateway.account
            getScenes(gatewayInfoIndex, account.accountInfoIndex).forEach {
                indexes.add(it.sceneInGatewayIndex)
            }
            val max = if (gateway.isDaliGateway) 16 else 30
            for (i in 1..max) {
                val index = i.toByte()
                if (indexes.add(index)) {
                    return index
                }
            }
        }
        return 0
    }

    /**
     * Rewrites name and temps of the area addressed by slot, gateway and account.
     */
    override fun updateArea(area: AreaInfo) {
        val values = ContentValues()
        values.put("AreaName", area.areaName)
        values.put("AreaTempA", area.areaTempA)
        values.put("AreaTempB", area.areaTempB)
        values.put("AreaTempC", area.areaTempC)
        update("AreaInfoTable", values, Condition("AreaInGatewayIndex", area.areaInGatewayIndex),
            Condition("GatewayInfoIndex", area.gatewayInfoIndex),
            Condition("AccountInfoIndex", area.accountInfoIndex))
    }

    /**
     * Lowest free bind slot from 1 to 64 on the gateway, ignoring owner and channel, or 0 when all
     * are taken.
     */
    override fun getFreeBindInGatewayIndex(gatewayInfoIndex: Int): Byte {
        val indexes = HashSet<Int>()
        getGatewayBindDevices(gatewayInfoIndex).forEach {
            indexes.add(it.bindInGatewayIndex)
        }
        for (i in 1..64) {
            if (indexes.add(i)) {
                return i.toByte()
            }
        }
        return 0
    }

    /**
     * Builds display rows for a schedule's devices from the starting (isStartState true) or ending
     * status. A device is listed only when that status has a non-zero byte, so one linked with
     * only an ending action appears in the ending list alone. deviceType is remapped from the
     * status through resolveDeviceType, and devices with isDaliGroup set use daliGroupEndpoint.
     */
    override fun getScheduleSimpleDevices(schedule: Schedule, isStartState: Boolean): ArrayList<ScheduleInfo> {
        val simpleDeviceList = ArrayList<ScheduleInfo>()
        forEachRow(query("ScheduleDeviceTable", null, null, Condition("ScheduleInfoIndex", schedule.scheduleInfoIndex))) {
            val scheduleDevice = readScheduleDevice(it)
            // count holds the DeviceInfoIndex, as readScheduleDevice maps it; rows whose device no
            // longer exists are skipped.
            val device = getDevice(scheduleDevice.count)
            if (device != null) {
                val simpleDevice = ScheduleInfo()
                simpleDevice.gatewayInfoIndex = device.gatewayInfoIndex
                simpleDevice.deviceInfoIndex = device.deviceInfoIndex
                simpleDevice.deviceName = ByteUtils.bytesToString(device.deviceName)
                simpleDevice.firmwareID = device.firmwareID
                simpleDevice.factoryID = device.factoryID
                simpleDevice.deviceDisplayImage = device.displayImage
                simpleDevice.deviceAddress = device.deviceAddress
                simpleDevice.endpoint = if (device.isDaliGroup) device.daliGroupEndpoint else device.endpoint
                simpleDevice.isGatewayRemoteOnline = schedule.isGatewayRemoteOnline
                if (isStartState) {
                    if (!isAllZero(scheduleDevice.content)) {
                        simpleDevice.timerState = scheduleDevice.content
                        simpleDevice.deviceType = resolveDeviceType(device.deviceType, scheduleDevice.content)
                        simpleDeviceList.add(simpleDevice)
                    }
                } else {
                    if (!isAllZero(scheduleDevice.payload)) {
                        simpleDevice.timerState = scheduleDevice.payload
                        simpleDevice.deviceType = resolveDeviceType(device.deviceType, scheduleDevice.payload)
                        simpleDeviceList.add(simpleDevice)
                    }
                }
            }
        }
        return simpleDeviceList
    }

    /**
     * Reports whether the device, as a bind owner on its gateway, has targets filled in; which
     * slots count depends on its type, and types outside the two tested groups always give false.
     */
    override fun hasBindData(device: DeviceInfo): Boolean {
        var isHasBindData = false
        val deviceType = device.deviceType
        val cursor = query("BindDeviceTable", null, null, Condition("BindInfoIndex", device.deviceInfoIndex),
            Condition("GatewayInfoIndex", device.gatewayInfoIndex))
        if (cursor != null) {
            forEachRow(cursor) {
                // return@forEachRow ends only this row's action; later rows are still visited, and
                // the flag, once true, is never reset. Type 3 counts targets in slot 1 or 2, the
                // listed types in slots 2 to 4; a type 4 owner whose only row has just
                // DeviceInfoIndex set gives false.
                if (deviceType == 3 && (readBindDevice(it).deviceInfoIndex > 0 || readBindDevice(it).deviceInfoIndex2 > 0)) {
                    isHasBindData = true
                    return@forEachRow
                }
                if ((deviceType == 6 || deviceType == 60001 || deviceType == 7 || deviceType == 70001 || deviceType == 4
                        || deviceType == 40001 || deviceType == 5 || deviceType == 50001)
                    && (readBindDevice(it).deviceInfoIndex2 > 0 || readBindDevice(it).deviceInfoIndex3 > 0
                        || readBindDevice(it).deviceInfoIndex4 > 0)) {
                    isHasBindData = true
                }
            }
            cursor.close()
        }
        return isHasBindData
    }

    /**
     * Writes every column but the row key; sceneFlag decides how getSceneSimpleDevices,
     * getSceneTargets and getSceneSchedules later read sceneStatus.
     */
    override fun insertSceneDevice(
        sceneInfoIndex: Int,
        deviceInfoIndex: Int,
        sceneFlag: Byte,
        sceneStatus: ByteArray,
        tempA: Int,
        tempB: Int,
        params3: ByteArray,
    ) {
        val values = ContentValues()
        values.put("DeviceInfoIndex", deviceInfoIndex)
        values.put("SceneInfoIndex", sceneInfoIndex)
        values.put("SceneFlag", sceneFlag)
        values.put("SceneStatus", sceneStatus)
        values.put("SceneDevTempA", tempA)
        values.put("SceneDevTempB", tempB)
        values.put("SceneDevTempC", params3)
        database.insert("SceneDeviceTable", null, values)
    }

    /**
     * Loads one device by row key, or null when absent; most list builders here use it to turn
     * stored indexes back into devices.
     */
    override fun getDevice(deviceInfoIndex: Int): DeviceInfo? {
        var device: DeviceInfo? = null
        forEachRow(query("DeviceInfoTable", null, null, Condition("DeviceInfoIndex", deviceInfoIndex))) {
            device = readDevice(it)
        }
        return device
    }

    /**
     * Loads one gateway by row key, or null.
     */
    override fun getGateway(gatewayInfoIndex: Int): Gateway? {
        var gateway: Gateway? = null
        forEachRow(query("GatewayInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            gateway = readGateway(it)
        }
        return gateway
    }

    /**
     * Counts rows of the gateway whose DeviceInfo reports isDevice; every row is read through
     * readDevice to decide.
     */
    override fun getDeviceCount(gatewayInfoIndex: Int): Int {
        var num = 0
        forEachRow(query("DeviceInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            if (readDevice(it).isDevice) {
                num++
            }
        }
        return num
    }

    override fun deleteAreaDevices(area: AreaInfo): Int =
        delete("AreaDeviceTable", Condition("AreaInfoIndex", area.areaInfoIndex))

    /**
     * Lowest free in-gateway device number from 1 to 250 on gateways with isNewVersionGateway,
     * otherwise 1 to 130, returned as two bytes by ByteUtils.shortToBytesBigEndian; 0 in that form
     * when all are used. Used {1, 2, 3} gives the bytes for 4.
     */
    override fun getFreeDevInGatewayIndex(gateway: Gateway): ByteArray {
        val indexes = HashSet<Int>()
        getDevices(gateway.gatewayInfoIndex).forEach {
            indexes.add(ByteUtils.toShortBigEndian(it.devInGatewayIndex))
        }
        val max = if (gateway.isNewVersionGateway) 250 else 130
        for (i in 1..max) {
            if (indexes.add(i)) {
                return ByteUtils.shortToBytesBigEndian(i)
            }
        }
        return ByteUtils.shortToBytesBigEndian(0)
    }

    /**
     * Inserts with the area's own slot, account and gateway; AreaInfoIndex is not set here.
     */
    override fun insertArea(area: AreaInfo) {
        val values = ContentValues()
        values.put("AreaInGatewayIndex", area.areaInGatewayIndex)
        values.put("AccountInfoIndex", area.accountInfoIndex)
        values.put("GatewayInfoIndex", area.gatewayInfoIndex)
        values.put("AreaName", area.areaName)
        values.put("AreaTempA", area.areaTempA)
        values.put("AreaTempB", area.areaTempB)
        values.put("AreaTempC", area.areaTempC)
        database.insert("AreaInfoTable", null, values)
    }

    /**
     * All bind rows owned by one device on a gateway, every channel included.
     */
    override fun getBindDevicesOf(bindInfoIndex: Int, gatewayInfoIndex: Int): ArrayList<BindDevice> {
        val bindDeviceList = ArrayList<BindDevice>()
        forEachRow(query("BindDeviceTable", null, null, Condition("BindInfoIndex", bindInfoIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            bindDeviceList.add(readBindDevice(it))
        }
        return bindDeviceList
    }

    /**
     * True if any stored gateway, under any index, has exactly this name.
     */
    override fun containsGatewayName(gatewayName: ByteArray): Boolean {
        var result = false
        for (gateway in getGateways()) {
            if (Arrays.equals(gateway.gatewayName, gatewayName)) {
                result = true
            }
        }
        return result
    }

    /**
     * Accounts of the gateway read through readAccount; getFreeAccountInGatewayIndex,
     * containsAccount and findAccount scan this list.
     */
    override fun getAccounts(gatewayInfoIndex: Int): ArrayList<AccountInfo> {
        val accountList = ArrayList<AccountInfo>()
        forEachRow(query("AccountInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            accountList.add(readAccount(it))
        }
        return accountList
    }

    override fun updatePermissionFlag(gatewayInfoIndex: Int, accountInGatewayIndex: Byte, permissionFlag: Byte) {
        val values = ContentValues()
        values.put("permissionFlag", permissionFlag)
        update("AccountInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex),
            Condition("AccountInGatewayIndex", accountInGatewayIndex))
    }

    /**
     * Display rows for every device linked to the account, in link order, carrying the raw
     * deviceType and endpoint rather than the remapped ones the scene and schedule variants
     * compute.
     */
    override fun getAccountSimpleDevices(account: AccountInfo): ArrayList<ScheduleInfo> {
        val list = ArrayList<ScheduleInfo>()
        val deviceInfoIndexList = ArrayList<Int>()
        forEachRow(query("AccountDeviceTable", null, null, Condition("AccountInfoIndex", account.accountInfoIndex))) {
            deviceInfoIndexList.add(readAccountDevice(it).value)
        }
        for (index in deviceInfoIndexList) {
            val device = getDevice(index)
            if (device != null) {
                val simpleDevice = ScheduleInfo()
                simpleDevice.deviceAddress = device.deviceAddress
                simpleDevice.endpoint = device.endpoint
                simpleDevice.deviceType = device.deviceType
                simpleDevice.deviceInfoIndex = device.deviceInfoIndex
                simpleDevice.gatewayInfoIndex = device.gatewayInfoIndex
                simpleDevice.deviceName = ByteUtils.bytesToString(device.deviceName)
                list.add(simpleDevice)
            }
        }
        return list
    }

    /**
     * Writes only that one version blob. The row is chosen once some stored gateway shares the
     * argument's MAC, and then the argument's own gatewayInfoIndex selects it. The log line reads
     * bytes 0 to 2, so the blob must hold at least three.
     */
    override fun updateEnOceanVersion(gateway: Gateway) {
        var gatewayInfoIndex = -1
        for (item in getGateways()) {
            if (Arrays.equals(gateway.gatewayMacAddress, item.gatewayMacAddress)) {
                gatewayInfoIndex = gateway.gatewayInfoIndex
            }
        }
        if (gatewayInfoIndex != -1) {
            Log.i("【数据库】",
                "数据库   查询到数据了，准备更新网关 PanID 为" +
                    "${ByteUtils.toShortBigEndian(byteArrayOf(gateway.enOceanVersion[0], gateway.enOceanVersion[1]))}" +
                    " Channel ${gateway.enOceanVersion[2].toInt() and 0xff}")
            val values = ContentValues()
            values.put("EnoceanVersion", gateway.enOceanVersion)
            update("GatewayInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex))
        }
    }

    override fun deleteSceneDevicesOfDevice(deviceInfoIndex: Int) {
        delete("SceneDeviceTable", Condition("DeviceInfoIndex", deviceInfoIndex))
    }

    /**
     * Same MAC lookup as the version update above, writing only BluetoothVersion; readGateway
     * derives canReportDataToCloud from this blob when it is 4 bytes long.
     */
    override fun updateBluetoothVersion(gateway: Gateway) {
        var gatewayInfoIndex = -1
        for (item in getGateways()) {
            if (Arrays.equals(gateway.gatewayMacAddress, item.gatewayMacAddress)) {
                gatewayInfoIndex = gateway.gatewayInfoIndex
            }
        }
        if (gatewayInfoIndex != -1) {
            Log.i("【数据库】",
                "数据库  查询到数据了，准备更新网关  bluetoothVersion: ${ByteUtils.toHexString(gateway.bluetoothVersion)}")
            val values = ContentValues()
            values.put("BluetoothVersion", gateway.bluetoothVersion)
            update("GatewayInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex))
        }
    }

    /**
     * Lowest free network address from 1 to 16383 among the gateway's devices, compared as
     * big-endian two-byte integers; 0 in the same form when none is free.
     */
    override fun getFreeDeviceAddress(gateway: Gateway): ByteArray {
        val addresses = HashSet<Int>()
        getDevices(gateway.gatewayInfoIndex).forEach {
            addresses.add(ByteUtils.toShortBigEndian(it.deviceAddress))
        }
        for (i in 1..16383) {
            if (addresses.add(i)) {
                return ByteUtils.shortToBytesBigEndian(i)
            }
        }
        return ByteUtils.shortToBytesBigEndian(0)
    }

    override fun containsGatewayMac(gatewayMacAddress: ByteArray): Boolean {
        for (gateway in getGateways()) {
            if (Arrays.equals(gatewayMacAddress, gateway.gatewayMacAddress)) {
                return true
            }
        }
        return false
    }

    /**
     * Area members loaded with getDevice, each given its gateway's gatewayTempB as color
     * temperature range; a device whose gateway row is gone keeps its default range.
     */
    override fun getAreaDevices(area: AreaInfo): ArrayList<DeviceInfo> {
        val list = ArrayList<DeviceInfo>()
        val deviceInfoIndexList = HashSet<Int>()
        forEachRow(query("AreaDeviceTable", null, null, Condition("AreaInfoIndex", area.areaInfoIndex))) {
            deviceInfoIndexList.add(readAreaDevice(it).value)
        }
        for (index in deviceInfoIndexList) {
            val device = getDevice(index)
            if (device != null) {
                val gateway = getGateway(device.gatewayInfoIndex)
                if (gateway != null) {
                    device.setColorTemperatureRange(gateway.gatewayTempB)
                }
                list.add(device)
            }
        }
        return list
    }

    override fun deleteArea(areaInGatewayIndex: Byte, gatewayInfoIndex: Int, accountInfoIndex: Int): Int =
        delete("AreaInfoTable", Condition("AreaInGatewayIndex", areaInGatewayIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))

    /**
     * Area state goes into AreaTempC, the same column updateArea and insertArea fill from
     * areaTempC.
     */
    override fun updateAreaState(areaInfoIndex: Int, state: ByteArray) {
        val values = ContentValues()
        values.put("AreaTempC", state)
        update("AreaInfoTable", values, Condition("AreaInfoIndex", areaInfoIndex))
    }

    /**
     * Fade time is taken from the ending status of the schedule's device rows; with several rows
     * the last one read wins, and with none the result is 0.
     */
    override fun getScheduleFadeTime(schedule: Schedule): Int {
        var fadeTime = 0
        forEachRow(query("ScheduleDeviceTable", null, null, Condition("ScheduleInfoIndex", schedule.scheduleInfoIndex))) {
            val scheduleDevice = readScheduleDevice(it)
            // bytes 7 and 6 of the ending status hold the fade time
            val bytes = ByteArray(2)
            val endingStatus = scheduleDevice.payload
            // Byte 7 goes first and byte 6 second into ByteUtils.toShortBigEndian, so byte 7 is
            // the leading byte of the pair; the ending status must be at least 8 bytes long.
            bytes[0] = (endingStatus[7].toInt() and 0xff).toByte()
            bytes[1] = (endingStatus[6].toInt() and 0xff).toByte()
            fadeTime = ByteUtils.toShortBigEndian(bytes)
        }
        return fadeTime
    }

    /**
     * Same existence test as containsSchedule, on the scene table.
     */
    override fun containsScene(scene: Scene): Boolean {
        var exists = false
        val cursor = query("SceneInfoTable", null, null, Condition("GatewayInfoIndex", scene.gatewayInfoIndex),
            Condition("AccountInfoIndex", scene.accountInfoIndex),
            Condition("SceneInGatewayIndex", scene.sceneInGatewayIndex))
        if (cursor != null && cursor.count > 0) {
            exists = true
        }
        cursor?.close()
        return exists
    }

    /**
     * Deletes every device row on the gateway with this in-gateway number, not just the first;
     * their link rows in other tables remain.
     */
    override fun deleteDeviceByInGatewayIndex(gatewayInfoIndex: Int, devInGatewayIndex: Int) {
        for (device in getDevices(gatewayInfoIndex)) {
            if (ByteUtils.toShortBigEndian(device.devInGatewayIndex) == devInGatewayIndex) {
                val deviceInfoIndex = device.deviceInfoIndex
                delete("DeviceInfoTable", Condition("DeviceInfoIndex", deviceInfoIndex))
            }
        }
    }

    /**
     * Stores the starting and ending status blobs for one device of a schedule; a status with no
     * non-zero byte keeps the device out of the matching getScheduleSimpleDevices list.
     */
    override fun insertScheduleDevice(
        schedule: Schedule,
        device: DeviceInfo,
        startingStatus: ByteArray,
        endingStatus: ByteArray,
        tempA: Int,
        tempB: Int,
        params3: ByteArray,
    ) {
        val values = ContentValues()
        values.put("DeviceInfoIndex", device.deviceInfoIndex)
        values.put("ScheduleInfoIndex", schedule.scheduleInfoIndex)
        values.put("StartingStatus", startingStatus)
        values.put("EndingStatus", endingStatus)
        values.put("ScheduleDevTempA", tempA)
        values.put("ScheduleDevTempB", tempB)
        values.put("ScheduleDevTempC", params3)
        database.insert("ScheduleDeviceTable", null, values)
    }

    /**
     * When GatewayManager.getInstance().isReady2() is true every device of the gateway is
     * returned, whatever the account links say; otherwise only devices linked to the account
     * through AccountDeviceTable, skipping links to missing devices.
     */
    override fun getAccountDevices(gatewayInfoIndex: Int, accountInfoIndex: Int): ArrayList<DeviceInfo> {
        val deviceList = ArrayList<DeviceInfo>()
        if (GatewayManager.getInstance().isReady2()) {
            forEachRow(query("DeviceInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex))) {
                deviceList.add(readDevice(it))
            }
        } else {
            forEachRow(query("AccountDeviceTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex),
                Condition("AccountInfoIndex", accountInfoIndex))) {
                val device = getDevice(readAccountDevice(it).value)
                if (device != null) {
                    deviceList.add(device)
                }
            }
        }
        return deviceList
    }

    override fun deleteSchedule(scheduleInGatewayIndex: Byte, gatewayInfoIndex: Int, accountInfoIndex: Int): Int =
        delete("ScheduleInfoTable", Condition("ScheduleInGatewayIndex", scheduleInGatewayIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))

    override fun deleteSchedules(gatewayInfoIndex: Int, accountInfoIndex: Int) {
        delete("ScheduleInfoTable", Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))
    }

    /**
     * Builds key = ? tests joined with and, each value bound as the string from Condition; returns
     * how many rows were removed.
     */
    fun delete(table: String, vararg conditions: Condition): Int {
        val selection = StringBuilder("")
        val args = ArrayList<String>()
        var isFirst = true
        if (conditions.isNotEmpty()) {
            for (condition in conditions) {
                if (isFirst) {
                    selection.append("${condition.key} = ?")
                    isFirst = false
                } else {
                    selection.append(" and ${condition.key} = ?")
                }
                args.add(condition.value)
            }
        }
        return database.delete(table, selection.toString(), args.toTypedArray())
    }

    /**
     * Maps AreaInfoTable rows inline rather than through a read* helper; AreaTempA and AreaTempB
     * are narrowed to bytes.
     */
    override fun getAreas(gatewayInfoIndex: Int, accountInfoIndex: Int): ArrayList<AreaInfo> {
        val areaList = ArrayList<AreaInfo>()
        forEachRow(query("AreaInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex),
            Condition("AccountInfoIndex", accountInfoIndex))) {
            val area = AreaInfo()
            area.setAreaInfoIndex(it.getInt(it.getColumnIndex("AreaInfoIndex")))
            area.setAccountInfoIndex(it.getInt(it.getColumnIndex("AccountInfoIndex")))
            area.setGatewayInfoIndex(it.getInt(it.getColumnIndex("GatewayInfoIndex")))
            area.setAreaInGatewayIndex(it.getInt(it.getColumnIndex("AreaInGatewayIndex")).toByte())
            area.setAreaName(it.getBlob(it.getColumnIndex("AreaName")))
            area.setAreaTempA(it.getInt(it.getColumnIndex("AreaTempA")).toByte())
            area.setAreaTempB(it.getInt(it.getColumnIndex("AreaTempB")).toByte())
            area.setAreaTempC(it.getBlob(it.getColumnIndex("AreaTempC")))
            areaList.add(area)
        }
        return areaList
    }

    /**
     * The account's linked devices as address and endpoint pairs. With no links at all the list
     * holds one placeholder of address {0, 0} and endpoint 0; links to missing devices are
     * dropped, which can still leave the list empty.
     */
    override fun getAccountTargets(account: AccountInfo): ArrayList<SessionInfo> {
        val list = ArrayList<SessionInfo>()
        val deviceInfoIndexList = HashSet<Int>()
        forEachRow(query("AccountDeviceTable", null, null, Condition("AccountInfoIndex", account.accountInfoIndex))) {
            deviceInfoIndexList.add(readAccountDevice(it).value)
        }
        if (deviceInfoIndexList.size == 0) {
            list.add(SessionInfo(byteArrayOf(0, 0), 0))
        } else {
            for (index in deviceInfoIndexList) {
                val device = getDevice(index)
                if (device != null) {
                    list.add(SessionInfo(device.deviceAddress, device.endpoint))
                }
            }
        }
        return list
    }

    override fun deleteGroupDevicesOfDevice(device: DeviceInfo) {
        delete("GroupDeviceTable", Condition("DeviceInfoIndex", device.deviceInfoIndex))
    }

    /**
     * and-joined form of queryWhere; a null columns argument selects all columns.
     */
    fun query(table: String, columns: Array<String>?, orderBy: String?, vararg conditions: Condition): Cursor? =
        queryWhere(table, true, columns, orderBy, arrayOf(*conditions))

    /**
     * One ExtendedInfo per schedule device row whose device exists, carrying address, endpoint and
     * both status blobs; unlike getScheduleSimpleDevices, no zero-status filter applies.
     */
    override fun getExtendedInfos(schedule: Schedule): ArrayList<ExtendedInfo> {
        val deviceList = ArrayList<ExtendedInfo>()
        forEachRow(query("ScheduleDeviceTable", null, null, Condition("ScheduleInfoIndex", schedule.scheduleInfoIndex))) {
            val scheduleDevice = readScheduleDevice(it)
            val device = getDevice(scheduleDevice.count)
            if (device != null) {
                val target = ExtendedInfo(device.deviceAddress, device.endpoint, scheduleDevice.content,
                    scheduleDevice.payload)
                deviceList.add(target)
            }
        }
        return deviceList
    }

    // matchAll joins the conditions with "and", otherwise with "or"
    fun queryWhere(table: String, matchAll: Boolean, columns: Array<String>?, orderBy: String?, conditions: Array<Condition>): Cursor? {
        // Keys are written into the SQL text and values are bound through ?. Example:
        // Condition("A", 1) and Condition("B", 2) with matchAll false give A = ? or B = ? with
        // arguments 1 and 2.
        val selection = StringBuilder("")
        val args = ArrayList<String>()
        val joiner = if (matchAll) "and" else "or"
        var isFirst = true
        if (conditions.isNotEmpty()) {
            for (condition in conditions) {
                if (isFirst) {
                    selection.append("${condition.key} = ?")
                    isFirst = false
                } else {
                    selection.append(" $joiner ${condition.key} = ?")
                }
                args.add(condition.value)
            }
        }
        // groupBy and having are passed as null; with a single condition matchAll makes no
        // difference.
        return database.query(table, columns, selection.toString(), args.toTypedArray(), null, null, orderBy)
    }

    /**
     * Reads only the first matching account; when moveToNext finds no row the result stays null.
     */
    override fun queryAccount(gatewayInfoIndex: Int, accountInGatewayIndex: Byte): AccountInfo? {
        var account: AccountInfo? = null
        val cursor = query("AccountInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex),
            Condition("AccountInGatewayIndex", accountInGatewayIndex))
        if (cursor != null) {
            if (cursor.moveToNext()) {
                account = readAccount(cursor)
            }
            cursor.close()
        }
        return account
    }

    /**
     * Display rows for the scene's device entries: only SceneFlag 0 or 1 rows are kept, flag 2
     * rows being handled by getSceneSchedules. deviceType is remapped from the scene status,
     * entries with isDaliGroup use daliGroupEndpoint, and the status must hold at least 8 bytes
     * for the gradual-time read.
     */
    override fun getSceneSimpleDevices(scene: Scene): ArrayList<ScheduleInfo> {
        val deviceList = ArrayList<ScheduleInfo>()
        forEachRow(query("SceneDeviceTable", null, null, Condition("SceneInfoIndex", scene.sceneInfoIndex))) {
            val sceneDevice = readSceneDevice(it)
            val sceneFlag = sceneDevice.indexB
            if (sceneFlag == 0 || sceneFlag == 1) {
                val device = getDevice(sceneDevice.indexA)
                if (device != null) {
                    val simpleDevice = ScheduleInfo()
                    simpleDevice.deviceInfoIndex = device.deviceInfoIndex
                    simpleDevice.sceneActiveFlag = sceneDevice.indexB.toByte()
                    simpleDevice.sceneState = sceneDevice.data
                    simpleDevice.gatewayInfoIndex = device.gatewayInfoIndex
                    simpleDevice.deviceAddress = device.deviceAddress
                    simpleDevice.endpoint = if (device.isDaliGroup) device.daliGroupEndpoint else device.endpoint
                    simpleDevice.deviceType = resolveDeviceType(device.deviceType, sceneDevice.data)
                    simpleDevice.deviceName = ByteUtils.bytesToString(device.deviceName)
                    simpleDevice.firmwareID = device.firmwareID
                    simpleDevice.factoryID = device.factoryID
                    simpleDevice.deviceDisplayImage = device.displayImage
                    simpleDevice.isGatewayRemoteOnline = scene.isGatewayRemoteOnline
                    simpleDevice.isSingleLightAndInfraredDaylightSensor = device.isSingleLightAndInfraredDaylightSensor
                    simpleDevice.isDuelLightAndInfraredDaylightSensor = device.isDuelLightAndInfraredDaylightSensor
                    simpleDevice.isSingleLightAndDaylightSensor = device.isSingleLightAndDaylightSensor
                    simpleDevice.isDuelLightAndDaylightSensor = device.isDuelLightAndDaylightSensor
                    simpleDevice.isTuYaDeviceOrGroup = isTuYaDeviceOrGroup(device)
                    // bytes 7 and 6 of the scene status hold the gradual time
                    val bytes = ByteArray(2)
                    val sceneStatus = sceneDevice.data
                    // Byte 7 first and byte 6 second, the same order getScheduleFadeTime uses.
                    bytes[0] = (sceneStatus[7].toInt() and 0xff).toByte()
                    bytes[1] = (sceneStatus[6].toInt() and 0xff).toByte()
                    simpleDevice.sceneGradualTime = ByteUtils.toShortBigEndian(bytes)
                    // zero channels of multi-way lights are stored as 0xFF
                    if (simpleDevice.isThreeWayLightType()) {
                        // Changes sceneState in place: a three-way state {x, 0, 50, 0} becomes {x,
                        // 255, 50, 255}. The two-way branch below does the same for channels 1 and
                        // 2 only, and needs at least 3 bytes.
                        val sceneState = simpleDevice.sceneState
                        if (sceneState[1] == 0.toByte()) {
                            sceneState[1] = 255.toByte()
                        }
                        if (sceneState[2] == 0.toByte()) {
                            sceneState[2] = 255.toByte()
                        }
                        if (sceneState[3] == 0.toByte()) {
                            sceneState[3] = 255.toByte()
                        }
                    } else if (simpleDevice.isTwoWayLightType()) {
                        val sceneState = simpleDevice.sceneState
                        if (sceneState[1] == 0.toByte()) {
                            sceneState[1] = 255.toByte()
                        }
                        if (sceneState[2] == 0.toByte()) {
                            sceneState[2] = 255.toByte()
                        }
                    }
                    deviceList.add(simpleDevice)
                }
            }
        }
        return deviceList
    }

    /**
     * First schedule of the account whose name bytes match, or null.
     */
    override fun findSchedule(scheduleName: ByteArray, gatewayInfoIndex: Int, accountInfoIndex: Int): Schedule? {
        for (schedule in getSchedules(gatewayInfoIndex, accountInfoIndex)) {
            if (Arrays.equals(scheduleName, schedule.scheduleName)) {
                return schedule
            }
        }
        return null
    }

    /**
     * Same and-joined selection as delete; returns the number of rows changed, so 0 means no row
     * matched the conditions.
     */
    fun update(table: String, values: ContentValues, vararg conditions: Condition): Int {
        val selection = StringBuilder("")
        val args = ArrayList<String>()
        var isFirst = true
        if (conditions.isNotEmpty()) {
            for (condition in conditions) {
                if (isFirst) {
                    selection.append("${condition.key} = ?")
                    isFirst = false
                } else {
                    selection.append(" and ${condition.key} = ?")
                }
                args.add(condition.value)
            }
        }
        return database.update(table, values, selection.toString(), args.toTypedArray())
    }

    /**
     * Name check across every row of the gateway's device table.
     */
    override fun containsDeviceName(deviceName: ByteArray, gatewayInfoIndex: Int): Boolean {
        var result = false
        for (device in getDevices(gatewayInfoIndex)) {
            if (Arrays.equals(device.deviceName, deviceName)) {
                result = true
            }
        }
        return result
    }

    /**
     * Builds the scene's send list with the fully qualified DeviceInfo type. Flag 0 or 1 rows
     * become targets with the device's address and endpoint; flag 2 rows become targets with
     * address {0, 0} and endpoint 0, kept only while the schedule whose in-gateway slot is status
     * byte 2 still exists; other flags are dropped.
     */
    override fun getSceneTargets(scene: Scene): ArrayList<net.galvevex.DeviceInfo> {
        val deviceList = ArrayList<net.galvevex.DeviceInfo>()
        forEachRow(query("SceneDeviceTable", null, null, Condition("SceneInfoIndex", scene.sceneInfoIndex))) {
            val sceneDevice = readSceneDevice(it)
            val sceneFlag = sceneDevice.indexB
            if (sceneFlag != 0 && sceneFlag != 1) {
                if (sceneFlag == 2
                    && getSchedule(sceneDevice.data[2].toInt(), scene.gatewayInfoIndex, scene.accountInfoIndex) != null) {
                    val target = net.galvevex.DeviceInfo(sceneDevice.indexB.toByte(), byteArrayOf(0, 0), 0, sceneDevice.data)
                    deviceList.add(target)
                }
            } else {
                val device = getDevice(sceneDevice.indexA)
                if (device != null) {
                    val target = net.galvevex.DeviceInfo(sceneDevice.indexB.toByte(), device.deviceAddress, device.endpoint,
                        sceneDevice.data)
                    deviceList.add(target)
                }
            }
        }
        // An empty result is replaced by one placeholder with flag 0, address {0, 0}, endpoint 0
        // and a ten-byte zero status, so callers always get at least one entry.
        if (deviceList.isEmpty()) {
            deviceList.add(net.galvevex.DeviceInfo(0, byteArrayOf(0, 0), 0, byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)))
        }
        return deviceList
    }

    /**
     * Steps from before the first row to the end and then closes the cursor, so a caller must not
     * read it again afterwards; a null cursor runs nothing.
     */
    fun forEachRow(cursor: Cursor?, action: (Cursor) -> Unit) {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                action(cursor)
            }
            cursor.close()
        }
    }

    /**
     * A group's member rows are keyed by the group's own deviceInfoIndex as GroupInfoIndex; the
     * group's device row itself is not removed here.
     */
    override fun deleteGroup(group: DeviceInfo) {
        delete("GroupDeviceTable", Condition("GroupInfoIndex", group.deviceInfoIndex))
    }

    /**
     * Every device-table row of the gateway in table order; most finders in this class filter this
     * list in memory.
     */
    override fun getDevices(gatewayInfoIndex: Int): ArrayList<DeviceInfo> {
        val deviceList = ArrayList<DeviceInfo>()
        forEachRow(query("DeviceInfoTable", null, null, Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            deviceList.add(readDevice(it))
        }
        return deviceList
    }

    override fun deleteAccount(gatewayInfoIndex: Int, accountInGatewayIndex: Byte) {
        delete("AccountInfoTable", Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInGatewayIndex", accountInGatewayIndex))
    }

    /**
     * Maps an AccountInfoTable row to AccountInfo; getAccounts and queryAccount both use it, and
     * it expects the cursor to be on a row already.
     */
    fun readAccount(cursor: Cursor): AccountInfo {
        val account = AccountInfo()
        account.setAccountInfoIndex(cursor.getInt(cursor.getColumnIndex("AccountInfoIndex")))
        account.setGatewayInfoIndex(cursor.getInt(cursor.getColumnIndex("GatewayInfoIndex")))
        account.setAccountInGatewayIndex(cursor.getInt(cursor.getColumnIndex("AccountInGatewayIndex")).toByte())
        account.setPermissionFlag(cursor.getInt(cursor.getColumnIndex("permissionFlag")).toByte())
        account.setAccountName(cursor.getBlob(cursor.getColumnIndex("AccountName")))
        account.setAccountTempA(cursor.getInt(cursor.getColumnIndex("AccountTempA")))
        account.setAccountTempB(cursor.getInt(cursor.getColumnIndex("AccountTempB")))
        account.setAccountTempC(cursor.getBlob(cursor.getColumnIndex("AccountTempC")))
        return account
    }

    /**
     * Checks only when at least two rows share the MAC: true if any of them has type 3, 40001,
     * 50001, 60001 or 70001 and hasBindData finds filled bind targets for it.
     */
    override fun hasBoundSharedMacDevice(gatewayInfoIndex: Int, deviceMacAddress: ByteArray): Boolean {
        val devices = getDevicesByMac(gatewayInfoIndex, deviceMacAddress)
        var result = false
        if (devices.size >= 2) {
            for (device in devices) {
                val deviceType = device.deviceType
                if ((deviceType == 3 || deviceType == 40001 || deviceType == 50001 || deviceType == 60001
                        || deviceType == 70001) && hasBindData(device)) {
                    result = true
                }
            }
        }
        return result
    }

    override fun deleteScenes(gatewayInfoIndex: Int, accountInfoIndex: Int) {
        delete("SceneInfoTable", Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))
    }

    /**
     * Member extension, usable only inside this class; a missing column gives index -1, and the
     * inner getString then throws.
     */
    fun Cursor.getString(key: String): String {
        return getString(getColumnIndex(key))
    }

    /**
     * Lowest group slot not in use on the gateway, up to 50 with isNewVersionGateway, else 30. The
     * loop returns 0 only on reaching max with max itself taken: used {1, 2, 3} gives 4, used 1 to
     * 30 on an older gateway gives 0, and used 1 to 29 gives 30.
     */
    override fun getFreeGroupInGatewayIndex(gateway: Gateway): Byte {
        val groupInGatewayIndexHashSet = HashSet<Byte>()
        var index = 1
        forEachRow(query("GroupDeviceTable", null, null, Condition("GatewayInfoIndex", gateway.gatewayInfoIndex))) {
            groupInGatewayIndexHashSet.add(readGroupDevice(it).tempB)
        }
        val list = ArrayList<Int>()
        for (item in groupInGatewayIndexHashSet) {
            Log.i("【数据库】", "it $item")
            list.add(item.toInt())
        }
        val max = if (gateway.isNewVersionGateway) 50 else 30
        while (list.contains(index)) {
            if (index == max) {
                return 0
            }
            index++
        }
        return index.toByte()
    }

    /**
     * True when no GroupDeviceTable row links the device, on this gateway, to a group whose own
     * device row has one of the listed types; links to groups of other types or to missing groups
     * do not count.
     */
    override fun isNotInGroup(deviceInfoIndex: Int, gatewayInfoIndex: Int): Boolean {
        var groupInfoIndex = 0
        forEachRow(query("GroupDeviceTable", null, null, Condition("DeviceInfoIndex", deviceInfoIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex))) {
            val device = getDevice(readGroupDevice(it).tempA)
            if (device != null) {
                when (device.deviceType) {
                    4, 5, 6, 7, 40001, 50001, 60001, 70001 -> groupInfoIndex = readGroupDevice(it).tempA
                }
            }
        }
        return groupInfoIndex == 0
    }

    /**
     * Updates addressing, endpoint, name and DeviceTemp B and C from the device itself; unlike
     * updateDevice it leaves MAC, versions, maker and type IDs and the in-gateway number as
     * stored.
     */
    override fun updateDeviceBasic(device: DeviceInfo) {
        val values = ContentValues()
        values.put("ProfileID", device.profileID)
        values.put("DeviceID", device.deviceID)
        values.put("NwkAddr", device.deviceAddress)
        values.put("Endpoint", device.endpoint)
        values.put("DeviceName", device.deviceName)
        values.put("DeviceTempB", device.deviceTempB)
        values.put("DeviceTempC", device.deviceTempC)
        update("DeviceInfoTable", values, Condition("DeviceInfoIndex", device.deviceInfoIndex))
    }

    /**
     * First account of the gateway in that slot, or null; queryAccount reaches the same row
     * through a filtered query.
     */
    override fun findAccount(gatewayInfoIndex: Int, accountInGatewayIndex: Byte): AccountInfo? {
        for (account in getAccounts(gatewayInfoIndex)) {
            if (accountInGatewayIndex == account.accountInGatewayIndex) {
                return account
            }
        }
        return null
    }

    override fun updateAreaUpdate(gatewayInfoIndex: Int, areaUpdate: Int) {
        val values = ContentValues()
        values.put("AreaUpdate", areaUpdate)
        update("GatewayInfoTable", values, Condition("GatewayInfoIndex", gatewayInfoIndex))
    }

    /**
     * Deletes by gateway and in-gateway slot only, so every owner and channel stored under that
     * slot goes together.
     */
    override fun deleteBind(bindInGatewayIndex: Byte, gatewayInfoIndex: Int) {
        delete("BindDeviceTable", Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("BindInGatewayIndex", bindInGatewayIndex))
    }

    /**
     * Adds one member link; groupInGatewayIndex is stored on each member row, which is why
     * getGroupInGatewayIndex and getFreeGroupInGatewayIndex read it from GroupDeviceTable.
     */
    override fun insertGroupDevice(
        groupInfoIndex: Int,
        groupInGatewayIndex: Byte,
        gatewayInfoIndex: Int,
        deviceInfoIndex: Int,
        tempA: Int,
        tempB: Int,
        params3: ByteArray,
    ) {
        val values = ContentValues()
        values.put("GroupInfoIndex", groupInfoIndex)
        values.put("GroupInGatewayIndex", groupInGatewayIndex)
        values.put("GatewayInfoIndex", gatewayInfoIndex)
        values.put("DeviceInfoIndex", deviceInfoIndex)
        values.put("GroupDevTempA", tempA)
        values.put("GroupDevTempB", tempB)
        values.put("GroupDevTempC", params3)
        database.insert("GroupDeviceTable", null, values)
    }

    /**
     * Writes every column readGateway reads, plus ServerIPNum, which readGateway does not read
     * back; localPort goes into GatewayTempA. GatewayInfoIndex is not set here.
     */
    override fun insertGateway(gateway: Gateway) {
        val values = ContentValues()
        values.put("GatewayType", gateway.gatewayType)
        values.put("GatewayOption", gateway.gatewayOption)
        values.put("GatewayName", gateway.gatewayName)
        values.put("GatewayMac", gateway.gatewayMacAddress)
        values.put("SSID", gateway.ssid)
        values.put("IP", gateway.ip)
        values.put("ServerPort", gateway.serverPort)
        values.put("ServerIPNum", gateway.serverIpNum)
        values.put("ServerIP1", gateway.serverIp1)
        values.put("ServerIP2", gateway.serverIp2)
        values.put("ServerIP3", gateway.serverIp3)
        values.put("ManufacturerID", gateway.manufactureID)
        values.put("TypeID", gateway.typeID)
        values.put("STM32Version", gateway.stm32Version)
        values.put("CC2538Version", gateway.cc2538Version)
        values.put("BluetoothVersion", gateway.bluetoothVersion)
        values.put("EnoceanVersion", gateway.enOceanVersion)
        values.put("DeviceUpdate", gateway.deviceUpdate)
        values.put("SceneUpdate", gateway.sceneUpdate)
        values.put("AreaUpdate", gateway.areaUpdate)
        values.put("BindUpdate", gateway.bindUpdate)
        values.put("AccountUpdate", gateway.accountUpdate)
        values.put("AccountDevUpdate", gateway.accountDeviceUpdate)
        values.put("ScheduleUpdate", gateway.scheduleUpdate)
        values.put("GroupUpdate", gateway.groupUpdate)
        values.put("BuildInfoIndex", gateway.buildInfoIndex)
        values.put("FloorInfoIndex", gateway.floorInfoIndex)
        values.put("GatewayTempA", gateway.localPort)
        values.put("GatewayTempB", gateway.gatewayTempB)
        values.put("GatewayTempC", gateway.gatewayTempC)
        values.put("GatewayTempD", gateway.gatewayTempD)
        values.put("GatewayTempE", gateway.gatewayTempE)
        database.insert("GatewayInfoTable", null, values)
    }

    /**
     * All gateway rows: query is called with no conditions.
     */
    override fun getGateways(): ArrayList<Gateway> {
        val gatewayList = ArrayList<Gateway>()
        forEachRow(query("GatewayInfoTable", null, null)) {
            gatewayList.add(readGateway(it))
        }
        return gatewayList
    }

    override fun deleteScheduleDevicesOfDevice(deviceInfoIndex: Int) {
        delete("ScheduleDeviceTable", Condition("DeviceInfoIndex", deviceInfoIndex))
    }

    /**
     * Same field set as insertSchedule minus the three key columns, which select the row instead.
     */
    override fun updateSchedule(schedule: Schedule) {
        val values = ContentValues()
        values.put("ScheduleName", schedule.scheduleName)
        values.put("OnOff", schedule.onOff)
        values.put("RepeatFlag", schedule.repeatFlag)
        values.put("WeekFlag", schedule.repeatCycle)
        values.put("RepeatDays", schedule.repeatCycle)
        values.put("StartingHour", schedule.startingHour)
        values.put("StartingMinute", schedule.startingMinute)
        values.put("EndingHour", schedule.endingHour)
        values.put("EndingMinute", schedule.endingMinute)
        values.put("ScheduleTempA", schedule.scheduleTempA)
        values.put("ScheduleTempB", schedule.scheduleTempB)
        values.put("ScheduleTempC", schedule.scheduleTempC)
        update("ScheduleInfoTable", values, Condition("ScheduleInGatewayIndex", schedule.scheduleInGatewayIndex),
            Condition("GatewayInfoIndex", schedule.gatewayInfoIndex),
            Condition("AccountInfoIndex", schedule.accountInfoIndex))
    }

    /**
     * Inserts a scene with its slot, gateway and account; SceneInfoIndex is not set here.
     */
    override fun insertScene(scene: Scene) {
        val values = ContentValues()
        values.put("SceneInGatewayIndex", scene.sceneInGatewayIndex)
        values.put("GatewayInfoIndex", scene.gatewayInfoIndex)
        values.put("AccountInfoIndex", scene.accountInfoIndex)
        values.put("SceneName", scene.sceneName)
        values.put("SceneTempA", scene.sceneTempA)
        values.put("SceneTempB", scene.sceneTempB)
        values.put("SceneTempC", scene.sceneTempC)
        database.insert("SceneInfoTable", null, values)
    }

    /**
     * Rows with SceneFlag 2 point at a schedule: status byte 2 is its in-gateway slot and a
     * non-zero byte 1 marks it on. Only rows whose schedule still exists are returned; status {x,
     * 1, 3, ...} refers to slot 3 and sets scheduleOnOff true.
     */
    override fun getSceneSchedules(scene: Scene): ArrayList<ScheduleInfo> {
        val scheduleList = ArrayList<ScheduleInfo>()
        forEachRow(query("SceneDeviceTable", null, null, Condition("SceneInfoIndex", scene.sceneInfoIndex))) {
            val sceneDevice = readSceneDevice(it)
            if (sceneDevice.indexB == 2) {
                val schedule = getSchedule(sceneDevice.data[2].toInt(), scene.gatewayInfoIndex, scene.accountInfoIndex)
                if (schedule != null) {
                    val simpleDevice = ScheduleInfo()
                    simpleDevice.sceneActiveFlag = sceneDevice.indexB.toByte()
                    simpleDevice.sceneState = sceneDevice.data
                    simpleDevice.scheduleInfoIndex = schedule.scheduleInfoIndex
                    simpleDevice.gatewayInfoIndex = schedule.gatewayInfoIndex
                    simpleDevice.scheduleName = schedule.displayName
                    simpleDevice.startingHour = schedule.startingHour
                    simpleDevice.startingMinute = schedule.startingMinute
                    simpleDevice.endingHour = schedule.endingHour
                    simpleDevice.endingMinute = schedule.endingMinute
                    simpleDevice.repeatCycle = schedule.repeatCycle
                    simpleDevice.repeatFlag = schedule.repeatFlag
                    simpleDevice.scheduleInGatewayIndex = schedule.scheduleInGatewayIndex
                    simpleDevice.scheduleOnOff = sceneDevice.data[1] != 0.toByte()
                    simpleDevice.isGatewayRemoteOnline = scene.isGatewayRemoteOnline
                    scheduleList.add(simpleDevice)
                }
            }
        }
        return scheduleList
    }

    override fun updateDeviceAddress(deviceInfoIndex: Int, deviceAddress: ByteArray) {
        val values = ContentValues()
        values.put("NwkAddr", deviceAddress)
        update("DeviceInfoTable", values, Condition("DeviceInfoIndex", deviceInfoIndex))
    }

    /**
     * True if an area of the same gateway and account has the same name or the same in-gateway
     * slot; since getAreas already filtered by gateway and account, the second test reduces to the
     * slot.
     */
    override fun containsArea(area: AreaInfo): Boolean {
        for (item in getAreas(area.gatewayInfoIndex, area.accountInfoIndex)) {
            if (Arrays.equals(item.areaName, area.areaName)) {
                return true
            }
            if (area.gatewayInfoIndex == item.gatewayInfoIndex
                && area.accountInfoIndex == item.accountInfoIndex
                && area.areaInGatewayIndex == item.areaInGatewayIndex) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the last matching schedule or null; getSceneTargets and getSceneSchedules call it
     * with a slot taken from status byte 2 of a scene row.
     */
    override fun getSchedule(scheduleInGatewayIndex: Int, gatewayInfoIndex: Int, accountInfoIndex: Int): Schedule? {
        var schedule: Schedule? = null
        forEachRow(query("ScheduleInfoTable", null, null, Condition("ScheduleInGatewayIndex", scheduleInGatewayIndex),
            Condition("GatewayInfoIndex", gatewayInfoIndex), Condition("AccountInfoIndex", accountInfoIndex))) {
            schedule = readSchedule(it)
        }
        return schedule
    }

    /**
     * Both hooks are empty: the tables come with the asset file copied in init, which is opened
     * there by path.
     */
    override fun onCreate(database: SQLiteDatabase) {}

    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * One key = value test used by query, queryWhere, update and delete. The key goes into the SQL
     * text as is and the value is bound as its toString text; a slot of 200.toByte() is -56 both
     * when put into ContentValues and here, so stored and queried values agree.
     */
    class Condition(key: String, intValue: Any) {
        var key: String = key
        var value: String = intValue.toString()
    }
}
