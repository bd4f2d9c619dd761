/*
 * Keeps the gateway registry in static concurrent maps keyed by hex MAC string or
 * gatewayInfoIndex, and bridges it to GatewayManager's routeResolver and command queue. Gateways
 * enter the online map through markRead or isSyncing, are recorded offline through deleteBook, and
 * leave the offline map when updateStatus is given their index. insertBook, addBookRecord and
 * setBookInfo stamp credentials or coordinates onto gateways and enqueue ConnectCommand or
 * ConfigureRangeCommand frames. Because the maps live in the companion object, every instance
 * shares them, and refresh clears all five at once.
 */
package app.gateway.handler

import android.content.Context
import app.gateway.Gateway
import app.state.ConfigRegistry
import app.state.GlobalState
import app.util.ByteUtils
import app.util.DeviceFormatters
import app.util.ListNameComparator
import com.soldavel.lms.R
import dali.command.ConfigureRangeCommand
import dali.command.ConnectCommand
import java.util.concurrent.ConcurrentHashMap

class GatewayManagerImpl : ShelfManager {

    /**
     * allGatewaysByMac, onlineGatewayMacMap and offlineGatewayMap are keyed by the MAC string from
     * ByteUtils.toHexString; the two index maps point from gatewayInfoIndex back to that MAC
     * string.
     */
    companion object {
        private val allGatewaysByMac = ConcurrentHashMap<String, Gateway>()

        private val onlineGatewayMacMap = ConcurrentHashMap<String, Gateway>()

        /**
         * Lets findBook go from a gatewayInfoIndex to the online entry without scanning the online
         * map.
         */
        private val macByGatewayIndex = ConcurrentHashMap<Int, String>()

        private val offlineGatewayMap = ConcurrentHashMap<String, Gateway>()

        /**
         * Reverse index for offlineGatewayMap, used by updateStatus to drop an offline entry by
         * gatewayInfoIndex.
         */
        private val offlineIndexToMac = ConcurrentHashMap<Int, String>()
    }

    /**
     * First inserts into routeResolver every listed favorite it lacks, then walks the resolver's
     * gateways. Ones already online get their gatewayInfoIndex copied onto the online entry. The
     * others have their flags reset and join the online maps only when queryAccount(index, 1)
     * returns an account.
     */
    override fun isSyncing(): Boolean {
        val gatewayManager: GatewayManager = GatewayManager.getInstance()
        val gateways: ArrayList<Gateway> = listFavorites()
        for (gateway in gateways) {
            var isHas = gatewayManager.routeResolver.containsGateway(gateway)
            if (!isHas) {
                gatewayManager.routeResolver.insertGateway(gateway)
            }
            println("onImportDataOK isHas $isHas")
        }

        var isAllSuccess = false
        var successCount = 0
        for (favorite in gatewayManager.routeResolver.getGateways()) {
            val macStr = ByteUtils.toHexString(favorite.gatewayMacAddress)
            if (onlineGatewayMacMap.containsKey(macStr)) {
                onlineGatewayMacMap[macStr]?.gatewayInfoIndex = favorite.gatewayInfoIndex
                macByGatewayIndex[favorite.gatewayInfoIndex] = macStr
                println("onImportDataOK contains ")
            } else {
                // These flags are reset before the account check, so a gateway with no stored
                // account keeps them reset but is not added.
                favorite.isOffline = false
                favorite.isRemote = false
                val highlight = gatewayManager.routeResolver.queryAccount(
                    favorite.gatewayInfoIndex,
                    1
                )
                if (highlight != null) {
                    favorite.account = highlight
                    macByGatewayIndex[favorite.gatewayInfoIndex] = macStr
                    onlineGatewayMacMap[macStr] = favorite
                    println("onImportDataOK account != null ")
                }
            }
            successCount++
        }
        // successCount rises on every pass, so this is true whenever getGateways() returns the
        // same number of entries both times.
        if (successCount == gatewayManager.routeResolver.getGateways().size) {
            isAllSuccess = true
        }
        return isAllSuccess
    }

    /**
     * Filters the online snapshot down to gateways not flagged remote.
     */
    override fun listLocalGateways(): List<Gateway> {
        return listBooks().filter { !it.isRemote }
    }

    /**
     * Drops the gateway from the online, index and all-by-MAC maps. Offline entries are left
     * alone, so listFavorites can still return it from offlineGatewayMap.
     */
    override fun removeBookShelf(gateway: Gateway) {
        onlineGatewayMacMap.remove(ByteUtils.toHexString(gateway.gatewayMacAddress))
        macByGatewayIndex.remove(gateway.gatewayInfoIndex)
        allGatewaysByMac.remove(ByteUtils.toHexString(gateway.gatewayMacAddress))
    }

    /**
     * Returns true when routeResolver holds at least one gateway.
     */
    override fun isEmpty2(): Boolean {
        return GatewayManager.getInstance().routeResolver.getGateways().size > 0
    }

    /**
     * Needs at least one gateway in routeResolver, since the [0] lookup fails on an empty list.
     */
    override fun getDisplayName(): String {
        val gateway =
            GatewayManager.getInstance().routeResolver.getGateways()[0]
        return ByteUtils.bytesToString(gateway.gatewayName)
    }

    // Splits both coordinates at their decimal separator into whole and fractional parts
    fun parseCoordinatePair(latitude: String, longitude: String): ArrayList<Int> {
        val list = ArrayList<Int>()
        val latitudeParts: List<String>
        val longitudeParts: List<String>
        // The separator is chosen from latitude alone and applied to longitude too, so longitude
        // needs the same separator or its [1] lookup fails. For example, "31.5" and "121.25" give
        // [31, 5, 121, 25]. With no separator, all four values become zero, and non-digit parts
        // make toInt throw.
        if (latitude.indexOf(".") != -1) {
            latitudeParts = latitude.split(".")
            longitudeParts = longitude.split(".")
        } else if (latitude.indexOf(",") != -1) {
            latitudeParts = latitude.split(",")
            longitudeParts = longitude.split(",")
        } else {
            latitudeParts = listOf("0", "0")
            longitudeParts = listOf("0", "0")
        }
        val latitudeWhole = latitudeParts[0].toInt()
        val latitudeFraction = latitudeParts[1].toInt()
        val longitudeWhole = longitudeParts[0].toInt()
        val longitudeFraction = longitudeParts[1].toInt()
        list.add(latitudeWhole)
        list.add(latitudeFraction)
        list.add(longitudeWhole)
        list.add(longitudeFraction)
        return list
    }

    /**
     * Keeps gateways whose big-endian stm32Version is at least 12 and cc2538Version at least 5,
     * that have no devices in routeResolver, and that are neither remote nor offline. A gateway
     * with stm32 12 and cc2538 4 is left out.
     */
    override fun listAllBooksShelf(): ArrayList<Gateway> {
        val newGateways = ArrayList<Gateway>()
        for (gateway in listBooks()) {
            val version =
                ByteUtils.toIntBigEndian(gateway.stm32Version)
            val ccVersion =
                ByteUtils.toIntBigEndian(gateway.cc2538Version)
            if (version >= 12 && ccVersion >= 5) {
                val gatewayManager: GatewayManager = GatewayManager.getInstance()
                if (gatewayManager.routeResolver.getDeviceCount(gateway.gatewayInfoIndex) == 0 && !gateway.isRemote && !gateway.isOffline) {
                    newGateways.add(gateway)
                }
            }
        }
        return newGateways
    }

    /**
     * Online gateways are added before offline ones and MAC duplicates are skipped, so an online
     * entry wins over an offline copy. Each kept gateway also gets hasDeviceNumber refreshed from
     * routeResolver as a side effect.
     */
    override fun listFavorites(): ArrayList<Gateway> {
        val favorites = ArrayList<Gateway>()
        val gatewayMacs: HashSet<String> = HashSet<String>()
        for (gateway in listBooks()) {
            if (gatewayMacs.add(ByteUtils.toHexString(gateway.gatewayMacAddress))) {
                gateway.hasDeviceNumber = GatewayManager.getInstance().routeResolver
                    .getDeviceCount(gateway.gatewayInfoIndex)
                favorites.add(gateway)
            }
        }
        for (gateway in offlineGatewayMap.values.toList()) {
            if (gatewayMacs.add(ByteUtils.toHexString(gateway.gatewayMacAddress))) {
                gateway.hasDeviceNumber = GatewayManager.getInstance().routeResolver
                    .getDeviceCount(gateway.gatewayInfoIndex)
                favorites.add(gateway)
            }
        }
        favorites.sortWith(ListNameComparator(4))
        return favorites
    }

    /**
     * Two-step lookup, from index to MAC to online gateway; returns null when either map lacks the
     * key.
     */
    override fun findBook(factoryCode: Int): Gateway? {
        val hashCode = macByGatewayIndex[factoryCode]
        if (hashCode != null) {
            return onlineGatewayMacMap[hashCode]
        }
        return null
    }

    /**
     * Registers the gateway as online, first merging in credentials and isNewAdd from any stored
     * entry with the same MAC.
     */
    override fun markRead(gateway: Gateway, isAdministrator: Boolean) {
        //已存在
        val macStr = ByteUtils.toHexString(gateway.gatewayMacAddress)
        if (onlineGatewayMacMap.containsKey(macStr)) {
            //设置密码与账号信息
            onlineGatewayMacMap[macStr]?.let { found ->
                if (!isAdministrator) {
                    gateway.gatewayPassword = found.gatewayPassword
                    gateway.gatewayAccount = found.gatewayAccount
                    gateway.account = found.account
                }
                gateway.isNewAdd = found.isNewAdd
                // The old entry is removed before the new one is written below, because
                // removeBookShelf clears by MAC and would otherwise delete the new entry. This
                // also drops the stale index mapping.
                if (gateway.gatewayInfoIndex != found.gatewayInfoIndex) {
                    removeBookShelf(found)
                }
            }
            // Clears any offline entry recorded under the new gatewayInfoIndex; this is reached
            // only when the MAC was already online.
            updateStatus(gateway.gatewayInfoIndex)
        }
        allGatewaysByMac[ByteUtils.toHexString(gateway.gatewayMacAddress)] = gateway
        onlineGatewayMacMap[ByteUtils.toHexString(gateway.gatewayMacAddress)] = gateway
        macByGatewayIndex[gateway.gatewayInfoIndex] = ByteUtils.toHexString(gateway.gatewayMacAddress)
    }

    /**
     * Marks the gateway offline and records it in both offline maps; a second call for the same
     * MAC changes nothing. The online maps are not touched here.
     */
    override fun deleteBook(gateway: Gateway) {
        if (!offlineGatewayMap.containsKey(ByteUtils.toHexString(gateway.gatewayMacAddress))) {
            gateway.isRemote = false
            gateway.isOffline = true
            //添加未读集合
            offlineGatewayMap[ByteUtils.toHexString(gateway.gatewayMacAddress)] = gateway
            offlineIndexToMac[gateway.gatewayInfoIndex] = ByteUtils.toHexString(gateway.gatewayMacAddress)
        }
    }

    /**
     * Stamps every resolver gateway with the credentials and flags as remote those whose ssid
     * differs from the current wifiSsid. It then queues one ConnectCommand per gateway, all
     * sharing one nonce.
     */
    override fun insertBook(
        account: String,
        password: String,
        isAdministrator: Boolean
    ): Int {
        GlobalState.active = isAdministrator
        val account1 = ByteUtils.stringToBytes(account, 24)
        val password1 = ByteUtils.stringToBytes(password, 16)
        val nonceValue = DeviceFormatters.initNonceValue()
        val ssid = GatewayManager.getInstance().wifiSsid
        val favorites = GatewayManager.getInstance().routeResolver.getGateways()
        for (gateway in favorites) {
            // Each gateway gets its own copy of the arrays, so later edits to one gateway's
            // credentials do not reach another.
            gateway.gatewayAccount = account1.copyOfRange(0, account1.size)
            gateway.gatewayPassword = password1.copyOfRange(0, password1.size)
            if (gateway.ssid != ssid) {
                gateway.isRemote = true
            }
            // Only allGatewaysByMac is filled here; the online maps are written only by markRead
            // and isSyncing.
            allGatewaysByMac[ByteUtils.toHexString(gateway.gatewayMacAddress)] = gateway

            val frame = ConnectCommand.createConnect(gateway, nonceValue)
            GatewayManager.getInstance().enqueueCommand(gateway, frame, false)
        }
        // The returned count equals the number of connect frames queued and is also stored in
        // GlobalState.sequence, while batchSize restarts at zero.
        GlobalState.batchSize = 0
        GlobalState.sequence = favorites.size
        return favorites.size
    }

    /**
     * Also finds gateways that insertBook registered but never went online, and entries marked by
     * deleteBook, since neither removes from this map.
     */
    override fun findBookByName(gatewayMacAddress: String): Gateway? {
        // The key is the hex MAC string produced by ByteUtils.toHexString.
        return allGatewaysByMac[gatewayMacAddress]
    }

    /**
     * Returns a copied list, so callers can iterate it while other threads change the map.
     */
    override fun listBooks(): ArrayList<Gateway> {
        return ArrayList<Gateway>(onlineGatewayMacMap.values)
    }

    /**
     * Does nothing when either coordinate is empty. Only gateways whose stm32Version reads as 22
     * or more get the credentials and a ConfigureRangeCommand. Unlike insertBook, all of them
     * share the same credential arrays.
     */
    override fun addBookRecord(
        account: String,
        password: String,
        latitude: String,
        longitude: String
    ) {
        if (latitude.isNotEmpty() && longitude.isNotEmpty()) {
            val account1 = ByteUtils.stringToBytes(account, 24)
            val password1 = ByteUtils.stringToBytes(password, 16)
            val latitude1 = parseCoordinatePair(latitude, longitude)
            val favorites = GatewayManager.getInstance().routeResolver.getGateways()
            for (gateway in favorites) {
                val version =
                    ByteUtils.toIntBigEndian(gateway.stm32Version)
                if (version >= 22) {
                    gateway.gatewayAccount = account1
                    gateway.gatewayPassword = password1
                    val command = ConfigureRangeCommand.createConfigureRange(
                        gateway,
                        latitude1[0],
                        latitude1[1],
                        latitude1[2],
                        latitude1[3]
                    )
                    GatewayManager.getInstance().enqueueCommand(gateway, command, false)
                }
            }
        }
    }

    /**
     * Returns four comma-separated counts: new non-remote online gateways, non-remote online
     * gateways, remote online gateways, then offline-map entries. For example, online A new and
     * local, B and C local, D remote, and an empty offline map give "1,3,1,0".
     */
    override fun getStoragePath(): String {
        var remoteCount = 0
        var localCount = 0
        var offlineCount = 0
        val onlineCount = offlineGatewayMap.size
        for (gateway in onlineGatewayMacMap.values) {
            if (gateway.isNewAdd && !gateway.isRemote) {
                localCount++
            }
        }
        for (gateway in onlineGatewayMacMap.values) {
            if (!gateway.isRemote) {
                offlineCount++
            }
        }
        for (gateway in onlineGatewayMacMap.values) {
            if (gateway.isRemote) {
                remoteCount++
            }
        }
        return "$localCount,$offlineCount,$remoteCount,$onlineCount"
    }

    /**
     * Returns the account of whichever online gateway the map iterates first. The last return is
     * reached only if the map empties between the check and the loop.
     */
    override fun getCachePath(context: Context): String {
        if (onlineGatewayMacMap.isEmpty()) {
            return context.getString(R.string.unknown)
        }
        for (gateway in onlineGatewayMacMap.values) {
            return ByteUtils.bytesToString(gateway.gatewayAccount)
        }
        return context.getString(R.string.unknown)
    }

    /**
     * Clears all five shared maps, which affects every instance at once.
     */
    override fun refresh() {
        // 重新初始化
        allGatewaysByMac.clear()
        onlineGatewayMacMap.clear()
        macByGatewayIndex.clear()
        offlineGatewayMap.clear()
        offlineIndexToMac.clear()
    }

    /**
     * Sends one ConfigureRangeCommand to the given gateway with no version check, and sends
     * nothing when either coordinate is empty.
     */
    override fun setBookInfo(
        gateway: Gateway,
        latitude: String,
        longitude: String
    ) {
        if (latitude.isNotEmpty() && longitude.isNotEmpty()) {
            val latitude1 = parseCoordinatePair(latitude, longitude)
            GatewayManager.getInstance().enqueueCommand(
                gateway,
                ConfigureRangeCommand.createConfigureRange(
                    gateway,
                    latitude1[0],
                    latitude1[1],
                    latitude1[2],
                    latitude1[3]
                ),
                false
            )
        }
    }

    /**
     * Drops the offline entry recorded under this gatewayInfoIndex; an unknown index is a no-op.
     */
    override fun updateStatus(index: Int) {
        if (offlineIndexToMac.containsKey(index)) {
            val hashCode = offlineIndexToMac[index]
            if (hashCode != null) {
                offlineGatewayMap.remove(hashCode)
                offlineIndexToMac.remove(index)
            }
        }
    }

    /**
     * Calls routeResolver.replaceGatewayInfoIndex with ConfigRegistry.deviceCount and the default
     * gatewayInfoIndex, then refreshes the matching gateway's account, keeping the old one when
     * findAccount returns null. Finally it clears any offline entry under
     * ConfigRegistry.deviceCount and sets isRunning to false.
     */
    override fun clearAll() {
        val routeResolver = GatewayManager.getInstance().routeResolver
        routeResolver.replaceGatewayInfoIndex(
            ConfigRegistry.deviceCount,
            ConfigRegistry.defaultInfo.gatewayInfoIndex
        )
        // listFavorites also refreshes hasDeviceNumber on every gateway it lists.
        val gateways = listFavorites()
        for (current in gateways) {
            // Only the gateway matching ConfigRegistry.defaultInfo's index gets its account
            // refreshed.
            if (current.gatewayInfoIndex != ConfigRegistry.defaultInfo.gatewayInfoIndex) {
                continue
            }
            routeResolver.findAccount(current.gatewayInfoIndex, 1)?.let { savedAccount ->
                current.account = savedAccount
            }
        }
        updateStatus(ConfigRegistry.deviceCount)
        ConfigRegistry.isRunning = false
    }

    /**
     * Returns isAdmin of the first online gateway in map iteration order, or false when none is
     * online.
     */
    override fun isReady2(): Boolean {
        for (t in listBooks()) {
            return t.isAdmin
        }
        return false
    }
}
