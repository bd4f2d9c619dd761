/*
 * Provides the SettingsRegistry for schedules by reading schedules from every gateway listed by
 * GatewayManager and queueing commands back to those gateways. Schedules on different gateways are
 * matched by display name, so a name present on several gateways acts as one logical schedule.
 * Most members build on findSchedulesByName for this lookup. saveProfile turns the start and end
 * device lists into combined entries and groups them. It then hands each gateway's group to
 * sendScheduleInChunks, which enqueues the device-list commands in pieces.
 */
package app.account

import android.util.Log
import app.dali.api.SettingsRegistry
import app.device.model.Schedule
import app.device.model.ScheduleInfo
import app.gateway.handler.GatewayManager
import app.util.ByteUtils
import app.util.ListNameComparator
import dali.command.QueryBetaStatus
import dali.command.SetNameCommand
import app.util.DeviceFormatters
import net.galvevex.ExtendedInfo
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet

/**
 * Holds no state of its own, so every call reads the current books and schedules from the
 * GatewayManager singleton.
 */
class ScheduleImpl: SettingsRegistry {

    /** 查找所有匹配名称的日程本 */
    fun findSchedulesByName(scheduleName: String): List<app.gateway.Schedule> {
        val results = mutableListOf<app.gateway.Schedule>()
        // Walks every book and each of its schedules, so a name present on three gateways yields
        // three matches. Each match's isGatewayRemoteOnline is set from its book's isRemote.
        for (book in GatewayManager.getInstance().listBooks()) {
            for (ch in GatewayManager.getInstance().routeResolver.getSchedules(
                book.gatewayInfoIndex, book.account.accountInfoIndex)) {
                if (ch.displayName == scheduleName) {
                    ch.isGatewayRemoteOnline = book.isRemote
                    results.add(ch)
                }
            }
        }
        return results
    }

    /**
     * The result is false if any listed book is remote and true otherwise, including when no books
     * are listed; the schedule argument does not affect it. Each local gateway holding a schedule
     * with this name is queued a QueryBetaStatus command for that schedule's slot.
     */
    override fun isPinned(simpleSchedule: Schedule): Boolean {
        var used = true
        for (book in GatewayManager.getInstance().listBooks()) {
            if (!book.isRemote) {
                for (ch in GatewayManager.getInstance().routeResolver.getSchedules(
                    book.gatewayInfoIndex, book.account.accountInfoIndex)) {
                    if (simpleSchedule.scheduleName == ch.displayName) {
                        val queryStatusCmd = QueryBetaStatus.buildQueryBetaStatus(book,
                            ch.scheduleInGatewayIndex)
                        GatewayManager.getInstance().enqueueCommand(book, queryStatusCmd, false)
                    }
                }
            } else {
                used = false
            }
        }
        return used
    }

    /**
     * Only the last match counts, because each pass overwrites lines. Matches with fade times 5
     * then 0 give false, and no match leaves lines at 0, which also gives false.
     */
    override fun isDefault(simpleSchedule: Schedule): Boolean {
        val list = findSchedulesByName(simpleSchedule.scheduleName)
        var lines = 0
        for (ch in list) {
            lines = GatewayManager.getInstance().routeResolver.getScheduleFadeTime(ch)
        }
        return lines != 0
    }

    override fun hasSetting(scheduleName: String): Boolean {
        return findSchedulesByName(scheduleName).isNotEmpty()
    }

    /**
     * Targets only this schedule's own gateway and slot, not same-named schedules elsewhere. If
     * findBook returns null, nothing is sent.
     */
    override fun setPinned(simpleSchedule: Schedule, pinned: Boolean) {
        val book = GatewayManager.getInstance().findBook(
            simpleSchedule.gatewayInfoIndex)
        if (book != null) {
            GatewayManager.getInstance().enqueueCommand(book,
                SetNameCommand.createSetName(book,
                    simpleSchedule.scheduleInGatewayIndex, simpleSchedule.scheduleName, pinned), false)
        }
    }

    /**
     * Appends the getScheduleSimpleDevices(ch, false) result of every same-named schedule without
     * removing duplicates. listOptions does the same with true.
     */
    override fun listItems(simpleSchedule: Schedule): ArrayList<ScheduleInfo> {
        val list = ArrayList<ScheduleInfo>()
        val matches = findSchedulesByName(simpleSchedule.scheduleName)
        for (ch in matches) {
            val entries = GatewayManager.getInstance().routeResolver.getScheduleSimpleDevices(ch, false)
            list.addAll(entries)
        }
        return list
    }

    override fun listAll(): List<Schedule> {
        // Collapses schedules by display name, keeping the first one met in book order, then
        // schedule order. The gateway and slot fields copied below therefore belong to that first
        // schedule only.
        val seen = HashSet<String>()
        val list: MutableList<Schedule> = mutableListOf()
        for (book in GatewayManager.getInstance().listBooks()) {
            for (ch in GatewayManager.getInstance().routeResolver.getSchedules(
                book.gatewayInfoIndex, book.account.accountInfoIndex)) {
                if (seen.add(ch.displayName)) {
                    val schedule = Schedule()
                    schedule.isGatewayRemoteOnline = book.isRemote
                    schedule.accountInfoIndex = ch.accountInfoIndex
                    schedule.gatewayInfoIndex = ch.gatewayInfoIndex
                    schedule.scheduleInfoIndex = ch.scheduleInfoIndex
                    schedule.scheduleInGatewayIndex = ch.scheduleInGatewayIndex
                    schedule.scheduleName = ch.displayName
                    schedule.startingHour = ch.startingHour
                    schedule.startingMinute = ch.startingMinute
                    schedule.endingHour = ch.endingHour
                    schedule.endingMinute = ch.endingMinute
                    schedule.onOff = ch.onOff
                    schedule.repeatCycle = ch.repeatCycle
                    schedule.repeatFlag = ch.repeatFlag
                    list.add(schedule)
                }
            }
        }
        // Sorting runs after de-duplication, so which same-named schedule survives depends on
        // gateway order, not on this comparator.
        list.sortWith(ListNameComparator(3))
        return list
    }

    override fun listOptions(simpleSchedule: Schedule): ArrayList<ScheduleInfo> {
        val list = ArrayList<ScheduleInfo>()
        val matches = findSchedulesByName(simpleSchedule.scheduleName)
        for (ch in matches) {
            val entries = GatewayManager.getInstance().routeResolver.getScheduleSimpleDevices(ch, true)
            list.addAll(entries)
        }
        return list
    }

    override fun saveProfile(isAllGatewayUpdate: Boolean, scheduleName: String, newScheduleName: String, repeatFlag: Byte,
                             repeatCycle: Byte,
                             stHour: Int,
                             stMinute: Int,
                             etHour: Int,
                             etMinute: Int, enableFade: Boolean,
                             startDeviceList: ArrayList<ScheduleInfo>,
                             endDeviceList: ArrayList<ScheduleInfo>): Boolean {
        // Ten zero bytes fill the missing half. Start-only devices get this as footer, end-only
        // devices as header.
        val extra = ByteArray(10)
        Arrays.fill(extra, 0.toByte())

        // The span between the two clock times in seconds. For example, 08:30 to 09:00 gives (540
        // - 510) * 60 = 1800, and an end before the start gives a negative value.
        var fadeTime: Int = (etHour * 60 + etMinute - stHour * 60 - stMinute) * 60
        Log.i("IScheduleImpl", "fadeTime $fadeTime")

        // 先将开始时间的终端添加进入列表
        val endTimeMap = HashMap<Any, ExtendedInfo>()
        // times collects every entry to send. endTimeMap keys start entries by uniqueId so that an
        // end device with the same id can be merged into them.
        val times = ArrayList<ExtendedInfo>()

        // Remote-flagged devices are left out of the entries, but the unfiltered lists are still
        // used later to pick which gateways get commands.
        val list1: MutableList<ScheduleInfo> = startDeviceList.filter { !it.isGatewayRemoteOnline }.toMutableList()
        for (si in list1) {
            Log.i("IScheduleImpl", "startTime Endpoint " + si.endpoint)
            val extendedInfo = ExtendedInfo(
                si.gatewayInfoIndex,
                si.deviceAddress,
                si.endpoint,
                si.timerState,
                extra
            )
            times.add(extendedInfo)
            // A second start device with the same uniqueId adds another entry but replaces this
            // map slot, so only the later entry can get an end footer.
            endTimeMap[si.uniqueId] = extendedInfo
        }

        val list2: MutableList<ScheduleInfo> = endDeviceList.filter { !it.isGatewayRemoteOnline }.toMutableList()
        for (si in list2) {
            // Fade handling applies only to devices in both lists; end-only devices keep their
            // timerState as given.
            if (endTimeMap.containsKey(si.uniqueId)) {
                if (enableFade) {
                    // 加入渐变时间参数
                    if (fadeTime > 65530) {
                        fadeTime = 65530
                    }
                    if (fadeTime > 0) {
                        // 灯控
                        if (si.isThreeWayLightType() || si.isTwoWayLightType()) {
                            if (si.timerState[1] == 0xFF.toByte()) {
                                si.timerState[1] = 0
                            }
                            si.timerState[2] = 0
                            si.timerState[3] = 0
                        }
                    }

                    // Only these device types receive the fade bytes. With fade enabled, other
                    // types keep whatever bytes 6 to 9 already hold.
                    when (si.deviceType) {
                        1,
                        2,
                        3,
                        4,
                        5,
                        6,
                        7,
                        13,

                        0x9C41, 0x9C42,
                        0xC351, 0xC352,
                        0xEA61, 0xEA62,
                        0x11171, 0x11172

                        -> {
                            // The low byte goes first, and the pair is written twice. For example,
                            // 1800 (0x0708) gives 0x08, 0x07, 0x08, 0x07 in bytes 6 to 9.
                            si.timerState[6] = (fadeTime and 0xFF).toByte()
                            si.timerState[7] = (fadeTime shr 8 and 0xFF).toByte()
                            si.timerState[8] = si.timerState[6]
                            si.timerState[9] = si.timerState[7]
                        }
                    }
                } else {
                    // Without fade, these four bytes are cleared for every matched device,
                    // whatever its type.
                    si.timerState[6] = 0
                    si.timerState[7] = 0
                    si.timerState[8] = 0
                    si.timerState[9] = 0
                }

                // A device in both lists becomes one entry: the start state is its header and the
                // end state its footer. The caller's timerState is changed in place.
                endTimeMap[si.uniqueId]?.footer = si.timerState
            } else {
                Log.i("IScheduleImpl", "endTime Endpoint " + si.endpoint)
                // For an end-only device, the zero array is the header and its own timerState is
                // the footer.
                val newInfo = ExtendedInfo(
                    si.gatewayInfoIndex,
                    si.deviceAddress,
                    si.endpoint,
                    extra,
                    si.timerState
                )
                times.add(newInfo)
            }
        }

        // Groups entries by their length value. The keys are then used as gateway indexes, both
        // for findBook and for the buffers lookup in sendScheduleInChunks.
        val buffers = HashMap<Int, ArrayList<ExtendedInfo>>()
        for (info in times) {
            if (buffers.containsKey(info.length)) {
                buffers[info.length]?.add(info)
            } else {
                val list = ArrayList<ExtendedInfo>()
                list.add(info)
                buffers[info.length] = list
            }
        }

        // Counts skipped gateways. Any nonzero count makes the method return false, even though
        // other gateways may already have commands queued.
        var ignore = 0

        // Every group's gateway gets a fresh free slot. Unknown keys and remote gateways are
        // skipped without being counted.
        if (isAllGatewayUpdate) {
            buffers.keys.forEach { gi ->

                val book = GatewayManager.getInstance().findBook(gi)
                if (book != null) {
                    if (!book.isRemote) {
                        val total =
                            GatewayManager.getInstance().routeResolver.getFreeScheduleInGatewayIndex(gi, book.account.accountInfoIndex)
                        // total is a Byte compared with an Int, so zero or any negative value
                        // counts as no free slot.
                        if (total <= 0) {
                            ++ignore
                            return@forEach
                        }

                        sendScheduleInChunks(
                            newScheduleName, repeatFlag, repeatCycle, stHour, stMinute, etHour, etMinute,
                            gi,total, buffers
                        )
                    }
                }
            }
        } else {
            // An empty old or new name marks the result as failed but does not stop the commands
            // below.
            if (scheduleName == "" || newScheduleName == "") {
                ignore = 1
            }

            // Maps each gateway to the slot of its existing schedule with the old name. If one
            // gateway has two such schedules, the later one wins.
            val iIndex = HashMap<Int, Byte>()
            val list = findSchedulesByName(scheduleName)
            list.forEach {
                iIndex[it.gatewayInfoIndex] = it.scheduleInGatewayIndex
            }

            val ss: MutableSet<Int> = HashSet()
            startDeviceList.forEach { ss.add(it.gatewayInfoIndex) }
            endDeviceList.forEach { ss.add(it.gatewayInfoIndex) }
            iIndex.keys.forEach {

                val value = iIndex[it] ?: 0
                // A gateway that holds the old schedule but none of the listed devices is only
                // sent a status query for that slot. Its schedule is not rewritten here.
                if (!ss.contains(it)) {
                    val book = GatewayManager.getInstance().findBook(it)
                    if (book != null) {
                        val queryStatusCmd = QueryBetaStatus.buildQueryBetaStatus(book, value)
                        GatewayManager.getInstance().enqueueCommand(book, queryStatusCmd, false)
                    }
                } else {
                    // Rewrites the existing slot. If this gateway has no entries in buffers,
                    // because all its devices are remote-flagged, nothing is sent.
                    sendScheduleInChunks(newScheduleName, repeatFlag, repeatCycle, stHour, stMinute, etHour, etMinute,
                        it,value,
                        buffers)
                }
            }

            ss.forEach {

                // A gateway with devices but no existing schedule needs a new slot from getFreeScheduleInGatewayIndex.
                // If that is 0, the gateway is skipped and counted.
                if (!iIndex.containsKey(it)) {
                    // If findBook returns null, the gateway is skipped without being counted.
                    val book = GatewayManager.getInstance().findBook(it)
                    if (book != null) {
                        val total =
                            GatewayManager.getInstance().routeResolver.getFreeScheduleInGatewayIndex(book.gatewayInfoIndex, book.account.accountInfoIndex)
                        if (total == 0.toByte()) {
                            ++ignore
                            return@forEach
                        }

                        sendScheduleInChunks(
                            newScheduleName, repeatFlag, repeatCycle, stHour, stMinute, etHour, etMinute,
                            it, total,
                            buffers)
                    }
                }
            }
        }
        // True only if no gateway was skipped and, on the single-schedule path, both names were
        // non-empty.
        return ignore == 0
    }

    /**
     * Sends one gateway's entries from buffers as a series of device-list commands. Nothing is
     * sent when the book is unknown, the gateway has no entries, or no nonzero slot can be found.
     */
    fun sendScheduleInChunks(
        name: String,
        repeatFlag: Byte,
        repeatCycle: Byte,
        stHour: Int,
        stMinute: Int,
        etHour: Int,
        etMinute: Int,
        it: Int,
        total: Byte,
        buffers: HashMap<Int, ArrayList<ExtendedInfo>>
    ) {
        // Every chunk carries this same 24-byte name field from ByteUtils.stringToBytes.
        val bName = ByteUtils.stringToBytes(name, 24)

        val b = GatewayManager.getInstance().findBook(it)
        if (b != null) {
            val arrayList = buffers[it]
            if (arrayList != null && arrayList.isNotEmpty()) {

                var count = total
                // A total of 0 means no slot was chosen yet, so a free slot is requested here. If
                // that is also 0, nothing is sent.
                if (count == 0.toByte()) {
                    count =
                        GatewayManager.getInstance().routeResolver.getFreeScheduleInGatewayIndex(b.gatewayInfoIndex, b.account.accountInfoIndex)
                }
                if (count != 0.toByte()) {
                    // Each piece from DeviceFormatters.slice becomes one command carrying the full
                    // entry count, a chunk number counting from 1, and the piece's own size. For
                    // 23 entries cut into pieces of 10, 10 and 3, the commands carry (23,1,10),
                    // (23,2,10) and (23,3,3).
                    val lists = DeviceFormatters.slice(10, arrayList)
                    var index = 0
                    val size = arrayList.size.toByte()
                    lists.forEach { list ->
                        GatewayManager.getInstance().enqueueCommand(b, SetNameCommand.createSetDeviceList(b, count,
                            bName, 1, repeatFlag, repeatCycle,
                            stHour.toByte(),
                            stMinute.toByte(),
                            etHour.toByte(),
                            etMinute.toByte(),
                            size, (++index).toByte(),
                            list.size.toByte(),
                            list
                        ), false)
                    }
                }
            }
        }
    }

    /**
     * Passes all arguments unchanged to routeResolver.hasScheduleConflict and returns its answer
     * as is.
     */
    override fun setThresholds(b5: Byte, b7: Byte, b9:Byte,
                               start: Int, end: Int,
                               on: Boolean, fade: Boolean,
                               exit: Boolean, onLight: Boolean): Boolean {
        return GatewayManager.getInstance().routeResolver.hasScheduleConflict(b5,b7,b9,
            start, end,
            on, fade,
            exit, onLight)
    }
}
