/*
 * Manages accounts that exist as copies on one or more gateways, each copy addressed by a gateway
 * index plus its index inside that gateway. Reads walk GatewayManager's book list through its
 * route resolver. Writes build packets and pass them to enqueueCommand, and no method here reads a
 * reply. Most operations begin with findAccounts, which matches an account name by exact bytes on
 * every gateway. groupDevicesByGateway and sendAccountToGateway work together to push an account's
 * device list to each gateway in numbered slices, and in-gateway indexes 0 and 1 are never used as
 * account slots.
 */
package app.account

import android.content.Context
import android.util.Log
import app.dali.api.LocalStore
import app.device.model.AccountInfo
import app.device.model.ScheduleInfo
import app.gateway.handler.GatewayManager
import app.state.GlobalState
import app.ui.ViewHelpers
import app.util.ByteUtils
import app.util.DeviceFormatters
import app.util.ListNameComparator
import dali.command.CommandAck
import dali.command.DeviceStatusQuery
import dali.command.RawDataCommand
import dali.command.SetSceneMembersCommand
import net.galvevex.SessionInfo
import java.util.Collections

/**
 * Holds no fields of its own; all state it reads or changes lives in GatewayManager, the gateway
 * objects and GlobalState.fileCache.
 */
class AccountImpl : LocalStore {
    /**
     * Renames every copy of the account found by name, sending one packet per gateway. Each packet
     * carries the auth code 48, a two-byte big-endian length, the in-gateway index and the new
     * name. For example, a 24-byte newBuf gives an orderLen of 25 and the length bytes 0 and 25,
     * while a 300-byte payload would give 1 and 44.
     */
    override fun saveSetting(accountName: String, newAccountName: String) {
        val newBuf = ByteUtils.stringToBytes(newAccountName, 24)
        for (accountInfo in findAccounts(accountName)) {
            val gInfo = GatewayManager.getInstance().findBook(accountInfo.gatewayInfoIndex)
            if (gInfo != null) {
                val subBuf = ViewHelpers.newPacketWith(1.toByte())
                ViewHelpers.appendAuth(gInfo, subBuf, 48.toByte())
                // Payload length: the account index byte plus the new name.
                val orderLen = newBuf.size + 1
                ViewHelpers.appendOrder(
                    subBuf,
                    byteArrayOf(((orderLen shr 8) and 255).toByte(), (orderLen and 255).toByte()),
                    gInfo
                )
                // The index byte must come before the name, matching the order assumed by the
                // length above.
                subBuf.buffer.add(accountInfo.accountInGatewayIndex)
                subBuf.appendBytes(newBuf)
                val buf = subBuf.finishWithChecksum()
                GatewayManager.getInstance().enqueueCommand(gInfo, SetSceneMembersCommand(buf, gInfo.ip, gInfo.localPort, gInfo), false)
            }
        }
    }

    /**
     * Builds the account list for display, taking each name only once across all gateways, in
     * listBooks order, so the copy on the first gateway listed wins.
     */
    override fun loadDevices(context: Context): ArrayList<AccountInfo> {
        val visited = HashSet<String>()
        val result = ArrayList<AccountInfo>()
        for (gInfo in GatewayManager.getInstance().listBooks()) {
            for (accountInfo in GatewayManager.getInstance().routeResolver.getAccounts(gInfo.gatewayInfoIndex)) {
                // A name is marked as seen only when its index passes the index check, so an entry
                // at index 0 or 1 does not hide the same name on later gateways.
                if (accountInfo.accountInGatewayIndex == 0.toByte()
                    || accountInfo.accountInGatewayIndex == 1.toByte()
                    || !visited.add(accountInfo.accountNameString)
                ) {
                    continue
                }
                if (accountInfo.accountInGatewayIndex != 0.toByte()
                    && accountInfo.accountInGatewayIndex != 1.toByte()
                ) {
                    // A fresh AccountInfo is filled in so that it can carry the password and image
                    // path, which the resolver's entry does not supply.
                    val info = AccountInfo()
                    info.accountInfoIndex = accountInfo.accountInfoIndex
                    info.gatewayInfoIndex = accountInfo.gatewayInfoIndex
                    info.accountInGatewayIndex = accountInfo.accountInGatewayIndex
                    info.accountName = accountInfo.accountName
                    // The password is looked up by the decimal string of the index, the same key
                    // format deleteEntry writes into GlobalState.fileCache. Byte.toString is
                    // signed, so an index of 0xC8 gives the key "-56".
                    info.accountPassword = gInfo.getSaveAccountPassword(accountInfo.accountInGatewayIndex.toString())
                    info.permissionFlag = accountInfo.permissionFlag
                    info.accountImagePath = DeviceFormatters.getImagePath(
                        context, "AccountImage", accountInfo.accountNameString
                    )
                    info.isGatewayRemoteOnline = gInfo.isRemote
                    result.add(info)
                }
            }
        }
        // Sorting happens after de-duplication, so it only reorders entries and never decides
        // which duplicate is kept.
        Collections.sort(result, ListNameComparator(5))
        return result
    }

    /**
     * Queues a DeviceStatusQuery for every copy of the account whose name matches; no other field
     * of the passed account is used.
     */
    override fun storeEntry(account: AccountInfo) {
        val accountName = ByteUtils.bytesToString(account.accountName)
        for (accountObj in findAccounts(accountName)) {
            val gInfo = GatewayManager.getInstance().findBook(accountObj.gatewayInfoIndex)
            if (gInfo != null) {
                GatewayManager.getInstance().enqueueCommand(
                    gInfo,
                    DeviceStatusQuery.buildDeviceStatusQuery(gInfo, accountObj.accountInGatewayIndex),
                    false
                )
            }
        }
    }

    /**
     * Compares oldPassword with the stored password of each local gateway and, on a match, queues
     * the new password for that gateway. It stops at the first mismatch and returns false, but
     * commands already queued for earlier gateways stay queued. With no local gateways it returns
     * true.
     */
    override fun hasEntry(oldPassword: String, newPassword: String): Boolean {
        for (gInfo in GatewayManager.getInstance().listLocalGateways()) {
            if (ByteUtils.bytesToString(gInfo.gatewayPassword) != oldPassword) {
                return false
            }
            // Uses the index of the gateway's own account, not an index found by name.
            val inGatewayIndex = gInfo.account.accountInGatewayIndex
            GatewayManager.getInstance().enqueueCommand(
                gInfo,
                RawDataCommand.buildRawDataCommand(
                    gInfo,
                    inGatewayIndex,
                    ByteUtils.stringToBytes(newPassword, 16)
                ),
                false
            )
        }
        return true
    }

    /**
     * Creates the account on every gateway that owns at least one of the listed devices, asking
     * each gateway for a free slot. Returns false if any gateway had no free slot, but it still
     * sends to the others.
     */
    override fun saveGroup(
        accountName: String,
        accountPassword: String,
        isList: Boolean,
        deviceList: ArrayList<ScheduleInfo>
    ): Boolean {
        val gatewayDevices = groupDevicesByGateway(deviceList)
        var success = true
        for (gatewayIndex in gatewayDevices.keys) {
            val status = GatewayManager.getInstance().routeResolver.getFreeAccountInGatewayIndex(gatewayIndex)
            // A result of 0 or 1 means no usable slot, so that gateway is skipped.
            if (status == 0.toByte() || status == 1.toByte()) {
                success = false
                continue
            }
            val changeType = (if (isList) 1 else 0).toByte()
            // The password travels in the remark parameter, where it is converted to 16 bytes.
            sendAccountToGateway(accountName, accountPassword, status, changeType, gatewayIndex, gatewayDevices)
        }
        return success
    }

    /**
     * Keeps device order within each gateway and keeps duplicates. Because the result is a
     * HashMap, callers iterate the gateways in hash order, not in input order.
     */
    fun groupDevicesByGateway(accounts: ArrayList<ScheduleInfo>): HashMap<Int, ArrayList<SessionInfo>> {
        val deviceMap = HashMap<Int, ArrayList<SessionInfo>>()
        for (schedInfo in accounts) {
            if (deviceMap.containsKey(schedInfo.gatewayInfoIndex)) {
                val list = deviceMap.get(schedInfo.gatewayInfoIndex)
                val sIn = SessionInfo(schedInfo.deviceAddress, schedInfo.endpoint)
                list?.add(sIn)
            } else {
                val list = ArrayList<SessionInfo>()
                list.add(SessionInfo(schedInfo.deviceAddress, schedInfo.endpoint))
                deviceMap.put(schedInfo.gatewayInfoIndex, list)
            }
        }
        return deviceMap
    }

    /**
     * The name is converted once and compared byte for byte, so length must match as well as
     * content. A name present on several gateways yields one entry per copy.
     */
    fun findAccounts(accountName: String): ArrayList<app.gateway.AccountInfo> {
        val matches = ArrayList<app.gateway.AccountInfo>()
        val targetBuf = ByteUtils.stringToBytes(accountName, 24)
        for (gInfo in GatewayManager.getInstance().listBooks()) {
            for (accountInfo in GatewayManager.getInstance().routeResolver.getAccounts(gInfo.gatewayInfoIndex)) {
                if (targetBuf.contentEquals(accountInfo.accountName)) {
                    matches.add(accountInfo)
                }
            }
        }
        return matches
    }

    /**
     * Marks the gateway for a full account reload, then sends its device list as SetSceneMembers
     * commands. Each command holds the account index, name, remark and change type.
     */
    fun sendAccountToGateway(
        accountName: String,
        remark: String,
        accountIndex: Byte,
        changeType: Byte,
        gatewayIndex: Int,
        gatewayDevices: HashMap<Int, ArrayList<SessionInfo>>
    ) {
        // The password is masked and never written to the log.
        Log.i("IAccountImpl", "发送的账号：$accountName  密码：******")
        val name = ByteUtils.stringToBytes(accountName, 24)
        val newRemark = ByteUtils.stringToBytes(remark, 16)
        val info = GatewayManager.getInstance().findBook(gatewayIndex)
        if (info != null) {
            // The flag is set before the empty-list check, so it stays set even when no command is
            // sent.
            info.isNeedReloadAllAccount = true
            val addingAccounts = gatewayDevices.get(gatewayIndex)
            if (addingAccounts == null || addingAccounts.isEmpty()) {
                return
            }
            // Devices are sent in slices of at most 70, numbered from 1.
            val slices = DeviceFormatters.slice(70, addingAccounts)
            var sequence = 1
            for (i in slices.indices) {
                val item = slices.get(i)
                val command = SetSceneMembersCommand.createSetSceneMembers(
                    info,
                    accountIndex,
                    name,
                    newRemark,
                    changeType,
                    ByteUtils.shortToBytesBigEndian(item.size),
                    sequence.toByte(),
                    item.size.toByte(),
                    item
                )
                sequence++
                GatewayManager.getInstance().enqueueCommand(info, command, false)
            }
        }
    }

    /**
     * For each copy of the account, stores the password in GlobalState.fileCache under the index
     * string and queues it to the gateway. The cached value is the one loadDevices later reads
     * back as that account's password.
     */
    override fun deleteEntry(accountName: String, password: String) {
        for (accountObj in findAccounts(accountName)) {
            val gInfo = GatewayManager.getInstance().findBook(accountObj.gatewayInfoIndex)
            if (gInfo != null) {
                GlobalState.fileCache.put(
                    accountObj.accountInGatewayIndex.toString(),
                    ByteUtils.stringToBytes(password, 16)
                )
                GatewayManager.getInstance().enqueueCommand(
                    gInfo,
                    RawDataCommand.buildRawDataCommand(
                        gInfo,
                        accountObj.accountInGatewayIndex,
                        ByteUtils.stringToBytes(password, 16)
                    ),
                    false
                )
            }
        }
    }

    /**
     * Sends the support flag to each copy of the account. The length field 0, 2 covers exactly the
     * index byte and the flag byte that follow it.
     */
    override fun setFlag(accountName: String, isSupport: Boolean) {
        for (accountObj in findAccounts(accountName)) {
            val gInfo = GatewayManager.getInstance().findBook(accountObj.gatewayInfoIndex)
            if (gInfo != null) {
                val raw = ViewHelpers.newPacketWith(
                    1.toByte()
                )
                ViewHelpers.appendAuth(
                    gInfo,
                    raw,
                    54.toByte()
                )
                ViewHelpers.appendOrder(raw, byteArrayOf(0, 2), gInfo)
                raw.buffer.add(accountObj.accountInGatewayIndex)
                // The flag is the last payload byte, and the array returned by addByteAndGet is
                // what is sent.
                val checked = ViewHelpers.addByteAndGet(
                    (if (isSupport) 1 else 0).toByte(),
                    raw.buffer,
                    raw
                )
                GatewayManager.getInstance().enqueueCommand(
                    gInfo,
                    CommandAck(checked, gInfo.ip, gInfo.localPort, gInfo),
                    false
                )
            }
        }
    }

    /**
     * Updates an account against a new device list. Gateways that hold the account and still have
     * selected devices get the full list again, under the new name. Gateways that hold it but have
     * no selected devices get only a status query. Selected gateways that do not hold it get a new
     * slot.
     */
    override fun saveScene(
        accountName: String,
        newAccountName: String,
        accountPassword: String,
        handshakeOn: Boolean,
        deviceList: ArrayList<ScheduleInfo>
    ): Boolean {
        val gatewaysToUpdate = groupDevicesByGateway(deviceList)
        val existingGateways = HashMap<Int, Byte>()
        for (accountInfo in findAccounts(accountName)) {
            existingGateways.put(accountInfo.gatewayInfoIndex, accountInfo.accountInGatewayIndex)
        }
        val updatedGateways = HashSet<Int>()
        for (schedInfo in deviceList) {
            updatedGateways.add(schedInfo.gatewayInfoIndex)
        }
        // Gateways that already hold the account: resend to selected ones, query the others.
        for (gatewayIndex in existingGateways.keys) {
            // Every key comes from this map, so the 0 fallback is not reached in this loop.
            val accountIndex = existingGateways.get(gatewayIndex) ?: 0.toByte()
            if (updatedGateways.contains(gatewayIndex)) {
                sendAccountToGateway(
                    newAccountName,
                    accountPassword,
                    accountIndex,
                    (if (handshakeOn) 1 else 0).toByte(),
                    gatewayIndex,
                    gatewayDevices = gatewaysToUpdate
                )
            } else {
                val g = GatewayManager.getInstance().findBook(gatewayIndex)
                if (g != null) {
                    GatewayManager.getInstance().enqueueCommand(
                        g,
                        DeviceStatusQuery.buildDeviceStatusQuery(g, accountIndex),
                        false
                    )
                }
            }
        }
        // Newly-added gateways that were not previously linked.
        var success = true
        for (gatewayIndex in updatedGateways) {
            if (!existingGateways.keys.contains(gatewayIndex)) {
                val status = GatewayManager.getInstance().routeResolver.getFreeAccountInGatewayIndex(gatewayIndex)
                // Bytes compare as signed here, so 0, 1 and any value from 0x80 to 0xFF count as
                // having no free slot. saveGroup rejects only 0 and 1.
                if (status <= 1) {
                    success = false
                    continue
                }
                sendAccountToGateway(
                    newAccountName,
                    accountPassword,
                    status,
                    (if (handshakeOn) 1 else 0).toByte(),
                    gatewayIndex,
                    gatewayDevices = gatewaysToUpdate
                )
            }
        }
        return success
    }

    /**
     * Uses the same matching as findAccounts, so the count equals the number of entries it would
     * return.
     */
    override fun countItems(newAccountName: String): Int {
        var count = 0
        val targetBuf = ByteUtils.stringToBytes(newAccountName, 24)
        for (gInfo in GatewayManager.getInstance().listBooks()) {
            for (accountInfo in GatewayManager.getInstance().routeResolver.getAccounts(gInfo.gatewayInfoIndex)) {
                if (targetBuf.contentEquals(accountInfo.accountName)) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Joins the device lists of every copy of the account, keeping duplicates that appear on more
     * than one gateway.
     */
    override fun loadItems(accountName: String): ArrayList<ScheduleInfo> {
        val results = ArrayList<ScheduleInfo>()
        for (accountInfo in findAccounts(accountName)) {
            val items = GatewayManager.getInstance().routeResolver.getAccountSimpleDevices(accountInfo)
            results.addAll(items)
        }
        return results
    }
}
