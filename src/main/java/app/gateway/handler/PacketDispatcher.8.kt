package app.gateway.handler

import app.home.gateway.AccountsRefreshEvent
import app.home.gateway.BackupStateEvent
import app.home.gateway.DeviceFormatters
import app.home.gateway.ErrorCode
import app.home.gateway.LocalAck
import app.home.gateway.ModeEvent
import dali.setup.QueryStatusReply
import app.home.gateway.ResetEvent
import app.bean.ToggleFlag
import app.bean.ToggleFlagB
import app.bean.ToggleFlagI
import app.home.gateway.code.BackupStateCode
import app.home.gateway.code.StateCode
import app.bean.UnusedMarkerC
import app.gateway.AccountInfo
import app.gateway.Gateway
import l.a.b.frame.Endpoint
import l.a.b.frame.Frame
import app.home.gateway.protocol.data.DeviceAddress
import dali.command.ConnectCommand
import dali.command.GatewayQuery
import dali.command.GetNetworkInfoCommand
import app.home.gateway.protocol.request.local.RawDataCommand
import dali.command.SetConfigCommand
import dali.command.TokenRequest
import app.home.gateway.protocol.response.device.DeviceDescriptorReply
import app.home.gateway.protocol.response.device.DeviceDetailReply
import app.home.gateway.protocol.response.device.DeviceDigestReply
import app.home.gateway.protocol.response.device.DeviceEntryReply
import app.home.gateway.protocol.response.device.DeviceManifestReply
import app.home.gateway.protocol.response.device.DeviceNoticeReply
import app.home.gateway.protocol.response.device.DeviceProfileReply
import app.home.gateway.protocol.response.device.DeviceRecordReply
import app.home.gateway.protocol.response.device.DeviceReportReply
import app.home.gateway.protocol.response.device.DeviceSnapshotReply
import app.home.gateway.protocol.response.device.DeviceSummaryReply
import app.home.gateway.protocol.response.device.EnvelopeReply
import app.home.gateway.protocol.response.local.AccountRecord
import app.home.gateway.protocol.response.local.AnnouncementReply
import app.home.gateway.protocol.response.local.AttributeReply
import app.protocol.frame.Block
import app.home.gateway.protocol.response.local.BulletinReply
import app.protocol.frame.Code
import app.home.gateway.protocol.response.local.ConfirmationReply
import app.protocol.frame.Counter
import app.home.gateway.protocol.response.local.DescriptorReply
import app.home.gateway.protocol.response.local.DetailReply
import app.home.gateway.protocol.response.local.DigestReply
import app.protocol.frame.EntryList
import app.home.gateway.protocol.response.local.EntryReply
import app.home.gateway.protocol.response.local.ExcerptReply
import app.protocol.frame.ExtendedPacket
import app.home.gateway.protocol.response.local.ExtractReply
import app.protocol.frame.Filler
import app.home.gateway.protocol.response.local.FragmentReply
import app.protocol.frame.ItemListPacket
import app.home.gateway.protocol.response.local.LengthPrefixed
import app.protocol.frame.LengthPrefixedPacket
import app.protocol.frame.Level
import app.home.gateway.protocol.response.local.ListingReply
import app.protocol.frame.MajorMinor
import app.home.gateway.protocol.response.local.ManifestReply
import app.home.gateway.protocol.response.local.MarkerReply
import app.protocol.frame.Mode
import app.home.gateway.protocol.response.local.NoticeReply
import app.home.gateway.protocol.response.local.OptionReply
import app.home.gateway.protocol.response.local.OutcomeReply
import app.home.gateway.protocol.response.local.OutlineReply
import app.protocol.frame.Payload
import app.protocol.frame.PayloadPacket
import app.protocol.frame.Placeholder
import app.home.gateway.protocol.response.local.ProfileReply
import app.home.gateway.protocol.response.local.PropertyReply
import app.protocol.frame.QuadHeaderPacket
import app.home.gateway.protocol.response.local.ReceiptReply
import app.protocol.frame.RecordListPacket
import app.protocol.frame.RecordSet
import app.home.gateway.protocol.response.local.ReportReply
import app.home.gateway.protocol.response.local.Revision
import app.home.gateway.protocol.response.local.SampleReply
import app.home.gateway.protocol.response.local.SectionReply
import app.home.gateway.protocol.response.local.SegmentReply
import app.protocol.frame.Signature
import app.protocol.frame.SingleByteAckPacket
import app.home.gateway.protocol.response.local.SnapshotReply
import app.home.gateway.protocol.response.local.StatementReply
import app.home.gateway.protocol.response.local.SummaryReply
import app.protocol.frame.Tag
import app.protocol.frame.TwoBytePacket
import app.protocol.frame.Version
import app.home.gateway.protocol.response.remote.RemoteDescriptorReply
import app.home.gateway.protocol.response.remote.RemoteDetailReply
import app.home.gateway.protocol.response.remote.RemoteDigestReply
import app.home.gateway.protocol.response.remote.RemoteEntryReply
import app.home.gateway.protocol.response.remote.RemoteExcerptReply
import app.home.gateway.protocol.response.remote.RemoteExtractReply
import app.home.gateway.protocol.response.remote.RemoteFragmentReply
import app.home.gateway.protocol.response.remote.RemoteManifestReply
import app.home.gateway.protocol.response.remote.RemoteMarkerReply
import app.home.gateway.protocol.response.remote.RemoteOutcomeReply
import app.home.gateway.protocol.response.remote.RemoteOutlineReply
import app.home.gateway.protocol.response.remote.RemoteProfileReply
import app.home.gateway.protocol.response.remote.RemoteRecordReply
import app.home.gateway.protocol.response.remote.RemoteReportReply
import app.home.gateway.protocol.response.remote.RemoteSampleReply
import app.home.gateway.protocol.response.remote.RemoteSectionReply
import app.home.gateway.protocol.response.remote.RemoteSegmentReply
import app.home.gateway.protocol.response.remote.RemoteSnapshotReply
import app.home.gateway.protocol.response.remote.RemoteStatementReply
import app.home.gateway.protocol.response.remote.RemoteStatusReply
import app.home.gateway.protocol.response.remote.RemoteSummaryReply
import app.home.gateway.session.AppState
import app.home.gateway.session.BackupSession
import app.home.gateway.util.ByteConstants
import app.home.gateway.util.FormatHelper.bytesToHexString
import app.home.gateway.util.FormatHelper.intToBytesBigEndian
import app.home.gateway.util.FormatHelper.isBit7Set
import app.home.gateway.util.FormatHelper.isBitSet
import app.home.gateway.util.FormatHelper.logValue
import app.home.gateway.util.FormatHelper.sumUnsigned
import app.home.gateway.util.FormatHelper.toHexByte
import app.home.gateway.util.FormatHelper.toUnsigned
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedList

/**
 * 网关数据包分发器
 *
 * 处理从网关接收到的所有数据包，根据数据包类型分发到对应的处理方法。
 */
object PacketDispatcher {

    /**
     * Resolved on first use, not when the object is initialised.
     */
    val mDatabaseHelper by lazy { AppService.getDatabase() }
    val manager: GatewayManager by lazy { AppService.getManager() }

    /**
     * These maps keep multi-frame state between calls. fileData holds the pending sub-account
     * queue per MAC hex, and accountInfoDraft the account list being built per gateway.
     * accountDeviceHashMap holds device pages per gateway and account, and deviceInfoTemp the last
     * item seen per device key.
     */
    val fileData = HashMap<String, LinkedList<Byte>>()
    val tempData = HashMap<String, LinkedList<Byte>>()
    val tempHashMap = HashMap<String, LinkedList<Byte>>()
    val authData = HashMap<String, ByteArray>()
    val deviceInfoTemp = HashMap<String, DeviceAddress>()
    val accountDeviceHashMap = HashMap<String, List<DeviceAddress>>()
    val accountInfoDraft = HashMap<String, List<AccountInfo>>()

    /**
     * 分发收到的数据包
     * @param gateway 网关对象
     * @param frame 数据包
     * @param endpoint 网关地址
     */
    @Throws(IOException::class)
    fun dispatchPacket(gateway: Gateway, frame: Frame, endpoint: Endpoint) {
        // For a remote gateway, a RecordSet is a search result. Any other frame from a host other
        // than the stored gateway IP is not processed, and a set-config is queued instead. Sources
        // whose first address byte is 0x15 skip the host check.
        if (gateway.isRemote) {
            val ip = endpoint.host
            if (frame is RecordSet) {
                addSearchedGateway(frame, endpoint)
                return
            } else if (endpoint.ipBytes[0] != 0x15.toByte()&& ip != gateway.ip){
                val b = SetConfigCommand.createSetConfig(gateway, gateway.gatewayMacAddress)
                manager.sendQueue.packets.add(b)
                return
            }
        }

        // Branches are tested in order and the first match wins, so a frame type that extends
        // another must be checked before it.
        if (frame is QuadHeaderPacket) {
            val packet = frame
            val macToVerify = gateway.gatewayMacAddress!!
            val macReceived = packet.macAddress
            // A login reply with a different MAC counts as a failed login, and the gateway is
            // deleted and removed from the shelf. gatewayMacAddress must be set here, or the !!
            // throws.
            if (macToVerify.contentEquals(macReceived)) {
                val account = AccountInfo().apply {
                    accountName = gateway.gatewayAccount
                    gatewayInfoIndex = gateway.gatewayInfoIndex
                    accountInGatewayIndex = packet.accountIndex
                }
                // The account is inserted only once. It is then read back so gateway.account holds
                // the stored row with its database index.
                if (!mDatabaseHelper.hasAccount(gateway.gatewayInfoIndex, account.accountInGatewayIndex)) {
                    logValue(account.accountName)
                    mDatabaseHelper.saveAccount(account)
                }
                mDatabaseHelper.findAccount(gateway.gatewayInfoIndex, account.accountInGatewayIndex)?.let {
                    it.accountInfoIndex
                    gateway.account = it
                }
                logValue(gateway.gatewayName)
                gateway.isRemote
                val accountIndex = gateway.account.accountInfoIndex
                manager.shelfManager.markRead(gateway, true)
                if (!AppState.isSearching) {
                    // Each login reply lowers pendingLoginCount. The result event is posted only
                    // when the last outstanding login has answered, and the success counter is
                    // reset then.
                    AppState.pendingLoginCount--
                    AppState.loginSuccessCount++
                    if (AppState.pendingLoginCount <= 0) {
                        if (AppState.loginSuccessCount > 0) {
                            postEvent(ToggleFlag(StateCode.LOGIN_SUCCESS))
                            AppState.loginSuccessCount = 0
                        } else {
                            postEvent(ToggleFlag(StateCode.LOGIN_TIME_OUT))
                        }
                    }
                } else {
                    // The search result must hold at least four comma-separated fields, or
                    // indexing throws.
                    val t = manager.getSearchGatewaysResult().split(",")
                    postEvent(QueryStatusReply(t[0], t[1], t[2], t[3]))
                }
            } else {
                postEvent(ToggleFlag(StateCode.LOGIN_TIME_OUT))
                manager.shelfManager.deleteBook(gateway)
                manager.shelfManager.removeBookShelf(gateway)
            }
        }else if (frame is Filler) {
            // A connect is queued only when both stored credentials give a positive sumUnsigned
            // and LAN is enabled.
            if (sumUnsigned(gateway.gatewayAccount) > 0 && sumUnsigned(gateway.gatewayPassword) > 0){
                if (manager.lanEnabled) {
                    val b = ConnectCommand.createConnect(gateway, l1.r.s.P())
                    manager.enqueueCommand(gateway, b, false)
                }
            }
        } else if (frame is Placeholder) {
            val event = LocalAck(gateway)
            postEvent(event)
        } else if (frame is Mode) {
            val gatewayMac: String = bytesToHexString(gateway.gatewayMacAddress)
            val state = frame.code
            val event: ModeEvent = ModeEvent(gatewayMac, state)
            postEvent(event)
        } else if (frame is TwoBytePacket) {
            if (frame.second == 0x01.toByte()) {
                // first is a signed Byte, so 0, 1 and 0x80–0xFF fail this test. In that case no
                // event is posted even though second is 0x01.
                if (frame.first > 1){
                    val account = mDatabaseHelper.findAccount(gateway.gatewayInfoIndex, frame.first)
                    if (account != null) {
                        mDatabaseHelper.setAccountFlag(account.gatewayInfoIndex, account.accountInfoIndex)
                        mDatabaseHelper.setAccountEnabled(account.gatewayInfoIndex, account.accountInfoIndex)
                        mDatabaseHelper.exportGatewayAccount(account.gatewayInfoIndex, account.accountInfoIndex)
                        // The row already at this index is flagged, enabled and exported before it
                        // is removed. Only then is the new index stored.
                        mDatabaseHelper.removeAccount(account)
                    }
                    mDatabaseHelper.setGatewayAccountIndex(gateway.gatewayInfoIndex, frame.first)
                    postEvent(ToggleFlagI(true))
                    postEvent(AccountsRefreshEvent())
                }
            } else {
                postEvent(ToggleFlagI(false))
            }
        }  else if (frame is SingleByteAckPacket) {
            var event2: ToggleFlag?
            val stateCode = frame.ackCode
            // A rejected login also counts as answered. When it is the last one, an error event
            // may be followed by a success or timeout event, so listeners can get two events.
            --AppState.pendingLoginCount
            if (AppState.pendingLoginCount <= 0) {
                if (stateCode == 0xFE.toByte()) {
                    event2 = ToggleFlag(StateCode.LOGIN_PASSWORD_ERROR)
                    postEvent(event2)
                } else if (stateCode == 0xFF.toByte()) {
                    event2 = ToggleFlag(StateCode.LOGIN_ACCOUNT_NOT_EXIST)
                    postEvent(event2)
                }
                if (AppState.loginSuccessCount > 0) {
                    AppState.loginSuccessCount = 0
                    event2 = ToggleFlag(StateCode.LOGIN_SUCCESS)
                    postEvent(event2)
                } else {
                    event2 = ToggleFlag(StateCode.LOGIN_TIME_OUT)
                    postEvent(event2)
                }
            }

            val code = frame.ackCode
            // 0xFE and 0xFF remove the shelf entry whether or not other logins are still pending.
            if (code == 0xFE.toByte() || code == 0xFF.toByte()) {
                manager.shelfManager.removeBookShelf(gateway)
            }
        } else if (frame is MajorMinor) {
            if (frame.minor == 0x01.toByte()){
                // Passwords are keyed by the decimal text of the signed byte: 3 gives "3" and 0x85
                // gives "-123". The account list below saves passwords under the same form.
                val password: ByteArray? = AppState.accountPasswords[frame.major.toString()]
                if (password != null){
                    gateway.saveAccountAndPassword(frame.major.toString(), password)
                }
                postEvent(ToggleFlagB(true))
            } else {
                postEvent(ToggleFlagB(false))
            }
        } else if (frame is Counter) {
            mDatabaseHelper.updateAccountState(gateway.gatewayInfoIndex, frame.accountNum, frame.version)
            postEvent(AccountsRefreshEvent())
        } else if (frame is EntryList) {
            val packetType = frame.getKind()
            // With bit 7 of flags set and a kind below 2, the kind-2 list is requested.
            if (isBit7Set(frame.flags)) {
                frame.getKind()
                if (frame.getKind() < 2) {
                    val v: Byte = 2
                    val b = GatewayQuery.buildGatewayQuery(gateway, v)
                    manager.enqueueCommand(gateway, b, false)
                }
            }
            val list = ArrayList<AccountInfo>()
            val hexString = bytesToHexString(intToBytesBigEndian(gateway.gatewayInfoIndex))
            var origin = accountInfoDraft[hexString]
            // Kind 2 or above appends to the draft for this gateway, and a lower kind starts a new
            // one.
            if (frame.getKind() > 1){
                if (origin != null && origin.isNotEmpty()) {
                    list.addAll(origin)
                }
            } else {
                accountInfoDraft.remove(hexString)
            }
            for (data in frame.items) {
                val account = AccountInfo().apply {
                    accountInGatewayIndex = data.accountIndex
                    accountName = data.accountName
                    accountPassword = data.accountPassword
                    permissionFlag = data.permissionFlag
                    gatewayInfoIndex = gateway.gatewayInfoIndex
                }
                list.add(account)
            }
            accountInfoDraft[hexString] = list
            // Kind 2 closes the transfer and applies the collected list to the database.
            if (frame.getKind() == 0x02.toByte()){
                val e = accountInfoDraft[hexString]
                //云端没有的本地就不存在这个账号
                if (!gateway.isNeedReloadAllAccount){
                    // origin is the draft as it stood before this frame's items were added. A
                    // local account above index 1 that is not in it gets setGatewayAccountIndex.
                    // This is skipped while isNeedReloadAllAccount is set.
                    val aList = mDatabaseHelper.getGatewayAccounts(gateway.gatewayInfoIndex)
                    for (account2 in aList) {
                        var found = false
                        origin?.let { o ->
                            for (account in o) {
                                if (account.accountInGatewayIndex == account2.accountInGatewayIndex) {
                                    account2.accountInGatewayIndex
                                    found = true
                                }
                            }
                        }
                        if (!found) {
                            if (account2.accountInGatewayIndex > 1){
                                account2.accountInGatewayIndex
                                mDatabaseHelper.setGatewayAccountIndex(gateway.gatewayInfoIndex, account2.accountInGatewayIndex)
                            }
                        }
                    }
                }
                if (e != null){
                    for (account in e) {
                        // Index 0 is skipped. An account already stored has its record removed,
                        // and a new one is saved. Both have their password saved under the index
                        // text.
                        if (account.accountInGatewayIndex == 0x00.toByte()) continue
                        if (mDatabaseHelper.containsAccount(account)) {
                            logValue(account.accountName)
                            mDatabaseHelper.removeAccountRecord(account)
                        } else {
                            logValue(account.accountName)
                            mDatabaseHelper.saveAccount(account)
                        }
                        gateway.saveAccountAndPassword(account.accountInGatewayIndex.toString(), account.accountPassword)
                    }
                    if (manager.lanEnabled) {
                        val b = GetNetworkInfoCommand.createGetNetworkInfo(gateway)
                        manager.enqueueCommand(gateway, b, false)
                    }
                }
                // Cleared after every kind-2 frame, so only the first full list after a reload
                // request skips the check above.
                gateway.isNeedReloadAllAccount = false
                postEvent(AccountsRefreshEvent())
            }
        } else if (frame is LengthPrefixed) {
            val payload = frame.bitmap

            val accounts = LinkedList<Byte>()
            val macBytes = gateway.gatewayMacAddress
            val macHex = bytesToHexString(macBytes)
            bytesToHexString(payload)
            var isAdd = false
            var accountNum :Byte= 1

            // 每个置位对应下一个子账号序号，第一个字节的第 0 位不计入
            for ((bi, byte) in payload.withIndex()){
                for ((i, bit) in (0..7).withIndex()) {
                    if (bi == 0 && bit == 0)
                        continue
                    val isSet = isBitSet(byte, bit)
                    if (isSet){
                        accountNum = accountNum.plus(1).toByte()
                        // Numbers above 11 are not queued, so at most ten sub-accounts are taken
                        // from one bitmap.
                        if (accountNum != 1.toByte() && accountNum <= 11) {
                            accounts.add(accountNum.toByte())
                            isAdd = true
                        }
                    }
                }
            }
            if (isAdd){
                // The stored list is the same object as the one popped below. The first account is
                // requested here, and the rest stay in fileData to be taken one at a time as each
                // account's device list completes.
                fileData[macHex] = accounts
                val sb = accounts.pop()
                val mac = gateway.gatewayAccount
                val psw = gateway.gatewayPassword
                val b = TokenRequest.createToken(gateway, mac, psw, sb, 0x01.toByte())
                manager.enqueueCommand(gateway, b, false)
            } else {
                logValue(gateway.gatewayName)
                // With no sub-account to fetch, this gateway is done. If another gateway is still
                // at 1, this one is marked 2 and the check is repeated, since it may have been the
                // last one at 1.
                if (!manager.allGatewayGetDataMap.containsValue(1)) {
                    logValue(gateway.gatewayName)
                    val event = UnusedMarkerC()
                    postEvent(event)
                    manager.lanEnabled = false
                } else {
                    manager.allGatewayGetDataMap[macHex] = 2
                    if (!manager.allGatewayGetDataMap.containsValue(1)) {
                        logValue(gateway.gatewayName)
                        val event = UnusedMarkerC()
                        postEvent(event)
                        manager.lanEnabled = false
                    }
                }
            }
        } else if (frame is Version) {
            mDatabaseHelper.updateVersion(gateway.gatewayInfoIndex, frame.major, frame.minor)
            val event = AccountsRefreshEvent()
            postEvent(event)
        } else if (frame is ItemListPacket) {
            // While replacing, each item-list frame counts down remaining. At 0 the finish event
            // is posted and the scene backup for backupTarget starts. No device data is stored in
            // this mode.
            if (BackupSession.isReplacing){
                if (BackupSession.remaining > 0)
                    BackupSession.remaining--
                if (BackupSession.remaining == 0){
                    postEvent(BackupStateEvent(BackupStateCode.GATEWAY_REPLACE_ACCOUNT_BACKUP_FINISH))
                    manager.replaceSceneBackup(BackupSession.backupTarget)
                }
            } else {
                if (!gateway.isAdmin) {
                    for (tem in frame.items) {
                        val hexMac = bytesToHexString(tem.address)
                        // The key is the hex MAC followed by the endpoint and gatewayInfoIndex in
                        // decimal, with no separator. For example, endpoint 1 and index 12 append
                        // "112".
                        val key: String = hexMac + tem.endpoint.toInt() + gateway.gatewayInfoIndex
                        deviceInfoTemp[key] = tem
                        val address = tem.address
                        val endpointId = tem.endpoint
                        val builder = l.b.a.a.a.z(1.toByte())
                        l.b.a.a.a.n(gateway, builder, 24.toByte())
                        // 长度 = 地址长度 + 1 字节端点，高位在前
                        val length = address.size + 1
                        // An 8-byte address gives length 9, sent as 0x00 0x09.
                        l.b.a.a.a.p(builder, byteArrayOf((length shr 8 and 0xff).toByte(), (length and 0xff).toByte()), gateway, address)
                        val data = l.b.a.a.a.w(endpointId, builder.payload, builder)
                        val b = RawDataCommand(data, gateway.ip, gateway.localPort, gateway)
                        manager.enqueueCommand(gateway, b, false)
                    }
                }
                val second = toUnsigned(frame.status)
                logValue(gateway.gatewayName)
                frame.getPageIndex()
                if (isBit7Set(frame.flags)){
                    if (frame.getPageCount() > frame.getPageIndex()){
                        // The next page is requested as soon as this one arrives, before this page
                        // is merged below.
                        val sb = frame.getPageIndex() + 1
                        val togetherNum = sb.toByte()
                        val mac = gateway.gatewayAccount
                        val psw = gateway.gatewayPassword
                        val b = TokenRequest.createToken(gateway, mac, psw, frame.accountIndex, togetherNum)
                        manager.enqueueCommand(gateway, b, false) }
                }

                var origin: List<DeviceAddress>?
                val devices = ArrayList<DeviceAddress>()
                // The key is the hex of gatewayInfoIndex followed by the account index byte, so
                // each account of each gateway builds its own list.
                val accountHex =
                    bytesToHexString(intToBytesBigEndian(gateway.gatewayInfoIndex)) + toHexByte(frame.accountIndex)
                origin = accountDeviceHashMap[accountHex]
                if (frame.getPageIndex() > 1){
                    // 每页 70 条，前面的页未收齐时不合并
                    if (frame.getPageIndex() == 0x02.toByte() || frame.getPageIndex() == 0x03.toByte()){
                        // Before page 2 exactly 70 items must be held, and before page 3 exactly
                        // 140. On a mismatch the frame is dropped. If fewer were held and bit 7 of
                        // flags is set, the previous page is requested again first. When nothing
                        // is held yet, the check is skipped, and pages above 3 are merged with no
                        // count check.
                        if (origin != null && origin.size != 70 * (frame.getPageIndex() - 1)) {
                            if (origin.size < 70 * (frame.getPageIndex() - 1) && isBit7Set(frame.flags)) {
                                //少收到数据补发
                                val togetherNum: Int = frame.getPageIndex().toInt()
                                val togetherNumB = (togetherNum - 1).toByte()
                                val mac = gateway.gatewayAccount
                                val psw = gateway.gatewayPassword
                                val b = TokenRequest.createToken(gateway, mac, psw, frame.accountIndex, togetherNumB)
                                manager.enqueueCommand(gateway,b,false)
                            }
                            return
                        }
                    }
                    if (origin != null && origin.isNotEmpty()) {
                        devices.addAll(origin)
                    }
                } else {
                    // Page 0 or 1 starts a new list, dropping any partial one left from an earlier
                    // transfer.
                    accountDeviceHashMap.remove(accountHex)
                }
                for (tem in frame.items){
                    devices.add(DeviceAddress(tem.address, tem.endpoint))
                }
                accountDeviceHashMap[accountHex] = devices
                // Only the last page goes on to apply the list.
                if (frame.getPageIndex() < frame.getPageCount()) {
                    return
                }
                val previous = accountDeviceHashMap[accountHex]?: return
                // A multi-page list must end with more than 70 items. For example, 70 + 30 = 100
                // passes, but a final page that adds nothing leaves 70 and the list is not
                // applied.
                if (frame.getPageIndex() > 1 && previous.size <= 70) return

                logValue(gateway.gatewayName)
                val account2 = mDatabaseHelper.findAccount(gateway.gatewayInfoIndex, frame.accountIndex)
                if (account2 == null) {
                    val account = AccountInfo().apply {
                        accountInGatewayIndex = frame.accountIndex
                        gatewayInfoIndex = gateway.gatewayInfoIndex
                    }

                    mDatabaseHelper.saveAccount(account)
                    account.accountInGatewayIndex
                }
                // Read again after a possible insert, so the account carries the database index
                // bindDevice needs.
                val account = mDatabaseHelper.findAccount(gateway.gatewayInfoIndex, frame.accountIndex)
                if (account != null) {
                    mDatabaseHelper.removeAccount(account)
                    if (previous.isNotEmpty()) {
                        for (data in previous){
                            // Addresses with no matching device in the database are not bound.
                            val device = mDatabaseHelper.findDevice(gateway.gatewayInfoIndex, data.address, data.endpoint)
                            if (device != null){
                                logValue(account.accountName)
                                logValue(device.deviceName)
                                mDatabaseHelper.bindDevice(gateway.gatewayInfoIndex,
                                    account.accountInfoIndex,
                                    device.deviceInfoIndex,
                                    0,
                                    0,
                                    ByteConstants.EMPTY_BUFFER_2)
                            } else {
                                bytesToHexString(data.address)
                            }
                        }
                        val name = account.accountNameString
                        // An account with no stored name leads an admin gateway to send a gateway
                        // query with value 1.
                        if (name.isEmpty()) {
                            val accountIndex = account.accountInGatewayIndex
                            if (gateway.isAdmin) {
                                val v: Byte = 0x01
                                val b = GatewayQuery.buildGatewayQuery(gateway, v)
                                manager.enqueueCommand(gateway, b, false)
                            }
                        }
                    }
                    if (manager.lanEnabled) {
                        if (gateway.isAdmin) {
                            // Device lists for the sub-accounts queued in fileData are fetched one
                            // after another. Each completed list pops the next number and requests
                            // its page 1. When the queue is empty, this gateway is marked 2. Once
                            // no gateway is still at 1, UnusedMarkerC is posted and LAN mode is
                            // turned off.
                            if (manager.allGatewayGetDataMap.containsValue(1)) {
                                val s = bytesToHexString(gateway.gatewayMacAddress)
                                val state = manager.allGatewayGetDataMap[s]
                                if (state != null && state == 1) {
                                    if (fileData.containsKey(s)) {
                                        val data = fileData[s]
                                        if (data != null){
                                            if (data.size > 0) {
                                                val accountNum = data.pop()
                                                val accountDataTip = logValue(gateway.gatewayName) + " \u8bf7\u6c42\u4e0b\u4e00\u4e2a\u5b50\u8d26\u53f7\u7684\u8bbe\u5907\u6570\u636e \u5b50\u8d26\u53f7\u5e8f\u53f7\u4e3a\uff1a" + accountNum
                                                val mac = gateway.gatewayAccount
                                                val psw = gateway.gatewayPassword
                                                val b = TokenRequest.createToken(gateway, mac, psw, accountNum,0x01)
                                                manager.enqueueCommand(gateway,b,false)

                                            } else{
                                                logValue(gateway.gatewayName)
                                                manager.allGatewayGetDataMap[s] = 2
                                                if (!manager.allGatewayGetDataMap.containsValue(1)) {
                                                    val event = UnusedMarkerC()
                                                    postEvent(event)
                                                    manager.lanEnabled = false
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-admin gateway is marked 1 before network info is requested.
                            // The admin branch above only continues for gateways marked 1.
                            val s = bytesToHexString(gateway.gatewayMacAddress)
                            manager.allGatewayGetDataMap[s] = 1
                            logValue(gateway.gatewayName)
                            account.accountNameString
                            val b = GetNetworkInfoCommand.createGetNetworkInfo(gateway)
                            manager.enqueueCommand(gateway, b, false)
                        }
                    }
                    val event = AccountsRefreshEvent()
                    postEvent(event)
                }
                return
            }
        } else if (frame is AccountRecord) {
            val account = frame
        }  else if (frame is Revision){
            gateway.canReportDataToCloud = frame.canReportDataToCloud
            // A verified login calls markRead with true, and this reply calls it with false.
            manager.shelfManager.markRead(gateway, false)
            val event = DeviceFormatters(gateway)
            postEvent(event)
        } else if (frame is RecordSet) {
            addSearchedGateway(frame, endpoint)
        }  else if (frame is Block) {
            handleBlock(gateway, frame)
        } else if (frame is Tag) {
            val packet = frame
            if (packet.result == 0x00.toByte()) {
                val event = ResetEvent(gateway)
                postEvent(event)
            }
        } else if (frame is Signature) {
            handleSignature(gateway, frame)
        } else if (frame is Payload) {
            handleRecordListPacket(gateway, frame)
        } else if (frame is Level) {
            handleGatewayResult(frame)
        } else if (frame is Code) {
            // Masked to 0–255, so byte 0xF0 becomes 240 instead of -16.
            val i = frame.errorCode.toInt() and 0xff
            val event = ErrorCode(i)
            postEvent(event)
        } else if (frame is PayloadPacket) {
            handleFirmwareStatus(gateway, frame)
        } else if (frame is LengthPrefixedPacket) {
            handleFileChunkRequest(gateway, frame)
        } else if (frame is ExtendedPacket) {
            handleDeviceAddressQuery(gateway, frame)
        } else if (frame is RecordListPacket) {
            handleRecordListB(gateway, frame)
        } else if (frame is NoticeReply) {
            handleNotice(gateway, frame)
        } else if (frame is ReportReply) {
            handleReport(gateway, frame)
        } else if (frame is EntryReply) {
            handleEntry(gateway, frame)
        } else if (frame is ListingReply) {
            handleListing(gateway, frame)
        } else if (frame is SummaryReply) {
            handleSummary(gateway, frame)
        } else if (frame is DetailReply) {
            handleDetail(gateway, frame)
        } else if (frame is SnapshotReply) {
            handleSnapshot(gateway, frame)
        } else if (frame is DigestReply) {
            handleDigest(gateway, frame)
        } else if (frame is ManifestReply) {
            handleManifest(gateway, frame)
        } else if (frame is ProfileReply) {
            handleProfile(gateway, frame)
        } else if (frame is DescriptorReply) {
            handleDescriptor(gateway, frame)
        } else if (frame is OutlineReply) {
            handleOutline(gateway, frame)
        } else if (frame is ExtractReply) {
            handleExtract(gateway, frame)
        } else if (frame is ExcerptReply) {
            handleExcerpt(gateway, frame)
        } else if (frame is SectionReply) {
            handleSection(gateway, frame)
        } else if (frame is SegmentReply) {
            handleSegment(gateway, frame)
        } else if (frame is FragmentReply) {
            handleFragment(gateway, frame)
        } else if (frame is MarkerReply) {
            handleMarker(gateway, frame)
        } else if (frame is SampleReply) {
            handleSample(gateway, frame)
        } else if (frame is OutcomeReply) {
            handleOutcome(gateway, frame)
        } else if (frame is StatementReply) {
            handleStatement(gateway, frame)
        } else if (frame is AnnouncementReply) {
            handleAnnouncement(gateway, frame)
        } else if (frame is BulletinReply) {
            handleBulletin(frame)
        } else if (frame is ConfirmationReply) {
            handleConfirmation(gateway, frame)
        } else if (frame is ReceiptReply) {
            handleReceipt(gateway, frame)
        } else if (frame is AttributeReply) {
            handleAttribute(frame)
        } else if (frame is PropertyReply) {
            val reply = frame
        } else if (frame is OptionReply) {
            handleOption(frame)
        } else if (frame is RemoteStatusReply) {
            handleRemoteStatus(gateway, frame)
        } else if (frame is RemoteReportReply) {
            handleRemoteReport(gateway, frame)
        } else if (frame is RemoteEntryReply) {
            handleRemoteEntry(gateway, frame)
        } else if (frame is RemoteRecordReply) {
            val reply = frame
        } else if (frame is RemoteSummaryReply) {
            handleRemoteSummary(gateway, frame)
        } else if (frame is RemoteDetailReply) {
            handleRemoteDetail(gateway, frame)
        } else if (frame is RemoteSnapshotReply) {
            handleRemoteSnapshot(gateway, frame)
        } else if (frame is RemoteDigestReply) {
            handleRemoteDigest(gateway, frame)
        } else if (frame is RemoteManifestReply) {
            handleRemoteManifest(gateway, frame)
        } else if (frame is RemoteProfileReply) {
            handleRemoteProfile(frame)
        } else if (frame is RemoteDescriptorReply) {
            handleRemoteDescriptor(frame)
        } else if (frame is RemoteOutlineReply) {
            handleRemoteOutline(gateway, frame)
        } else if (frame is RemoteExtractReply) {
            handleRemoteExtract(gateway, frame)
        } else if (frame is RemoteExcerptReply) {
            handleRemoteExcerpt(gateway, frame)
        } else if (frame is RemoteSectionReply) {
            handleRemoteSection(gateway, frame)
        } else if (frame is RemoteSegmentReply) {
            handleRemoteSegment(gateway, frame)
        } else if (frame is RemoteFragmentReply) {
            handleRemoteFragment(gateway, frame)
        } else if (frame is RemoteMarkerReply) {
            handleRemoteMarker(gateway, frame)
        } else if (frame is RemoteSampleReply) {
            handleRemoteSample(gateway, frame)
        } else if (frame is RemoteOutcomeReply) {
            handleRemoteOutcome(gateway, frame)
        } else if (frame is RemoteStatementReply) {
            handleRemoteStatement(gateway, frame)
        } else if (frame is EnvelopeReply) {
            // 解出内层数据包后重新分发
            val inner = decodeFrame(frame.getContent())
            if (inner != null) {
                dispatchPacket(gateway, inner, endpoint)
            }
        } else if (frame is DeviceNoticeReply) {
            handleDeviceNotice(gateway, frame)
        } else if (frame is DeviceReportReply) {
            handleDeviceReport(gateway, frame)
        } else if (frame is DeviceEntryReply) {
            handleDeviceEntry(gateway, frame)
        } else if (frame is DeviceRecordReply) {
            val reply = frame
        } else if (frame is DeviceSummaryReply) {
            val reply = frame
        } else if (frame is DeviceDetailReply) {
            handleDeviceDetail(gateway, frame)
        } else if (frame is DeviceSnapshotReply) {
            handleDeviceSnapshot(frame)
        } else if (frame is DeviceDigestReply) {
            handleDeviceDigest(frame)
        } else if (frame is DeviceManifestReply) {
            handleDeviceManifest(frame)
        } else if (frame is DeviceProfileReply) {
            handleDeviceProfile(frame)
        } else if (frame is DeviceDescriptorReply) {
            handleDeviceDescriptor(frame)
        }
    }
}
