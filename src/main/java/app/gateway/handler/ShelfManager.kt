package app.gateway.handler

import android.content.Context
import app.gateway.Gateway

/**
 * The gateways the app knows in this session: online and offline gateways by MAC and index, login
 * to every stored gateway, and the search counts. GatewayManagerImpl implements it; GatewayManager
 * forwards to the one it holds as shelfManager.
 */
interface ShelfManager {
    fun isSyncing(): Boolean
    fun listLocalGateways(): List<Gateway>
    fun removeBookShelf(gateway: Gateway)
    fun isEmpty2(): Boolean
    fun getDisplayName(): String
    fun listAllBooksShelf(): ArrayList<Gateway>
    fun listFavorites(): ArrayList<Gateway>
    fun findBook(factoryCode: Int): Gateway?
    fun markRead(gateway: Gateway, isAdministrator: Boolean)
    fun deleteBook(gateway: Gateway)
    fun insertBook(account: String, password: String, isAdministrator: Boolean): Int
    fun findBookByName(gatewayMacAddress: String): Gateway?
    fun listBooks(): List<Gateway>
    fun addBookRecord(account: String, password: String, latitude: String, longitude: String)
    fun getStoragePath(): String
    fun getCachePath(context: Context): String
    fun refresh()
    fun setBookInfo(gateway: Gateway, latitude: String, longitude: String)
    fun updateStatus(index: Int)
    fun clearAll()
    fun isReady2(): Boolean
}
