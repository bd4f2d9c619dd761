/*
 * Sets up process-wide state when the application starts: a static INSTANCE, an EventBus
 * subscription, a crash handler chained to the previous default handler and a location-provider
 * receiver. It also configures the GatewayManager singleton with its context, multicast lock,
 * database helper, TaskScheduler queues and store implementations. Then it starts the networking
 * threads on a fixed pool: one ReceiverThread per port feeding a shared PacketQueue that a
 * ParserThread reads, plus a UdpBroadcaster and a SenderThread. The class also keeps the last
 * known coordinates and a device UUID in preferences. Its EventBus handlers show low-voltage and
 * device-deleted notices on currentActivity or send stored coordinates to a gateway.
 */
package com.soldavel.lms.application

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log

import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.utils.LocationStateReceiver
import app.common.CrashHandler
import app.common.PrefHelper
import app.lifecycle.ActivityTracker
import app.bean.FlagHolder
import app.bean.GatewayHolder
import app.bean.GatewayHolder2
import app.gateway.handler.GatewayManager
import app.gateway.handler.GatewayManagerImpl
import app.gateway.handler.IlightsDatabaseHelper
import app.gateway.handler.PacketQueue
import app.gateway.handler.ParserThread
import app.gateway.handler.ReceiverThread
import app.gateway.handler.SenderThread
import app.gateway.handler.SetTaskRegistry
import app.gateway.handler.TaskScheduler
import app.gateway.handler.UdpBroadcaster
import app.account.AccountImpl
import app.account.AreaManagerImpl
import app.account.BindDevicesImpl
import app.account.DaliSceneController
import app.account.DatabaseBackup
import app.account.DefaultDeviceCommands
import app.account.DeviceControllerImpl
import app.account.GatewayCommandImpl
import app.account.GroupManagerImpl
import app.account.GroupPlaceholder
import app.account.SceneServiceImpl
import app.account.ScheduleImpl
import app.util.ByteUtils

import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyApplication : Application() {

    /**
     * Read by the EventBus handlers. While it is null, low-voltage and device-deleted events are
     * dropped without showing anything.
     */
    var currentActivity: BaseActivity? = null
    lateinit var activityLinkedList: LinkedList<Activity>
    lateinit var locationStateReceiver: LocationStateReceiver

    override fun onCreate() {
        super.onCreate()
        // Set first so that INSTANCE can be used by everything started later in this method.
        // Reading it before onCreate runs throws UninitializedPropertyAccessException.
        INSTANCE = this

        // 注册 EventBus 订阅者
        EventBus.getDefault().register(this);

        // Created before the ActivityTracker is registered with this application, so the list
        // exists before any lifecycle callback the tracker receives.
        activityLinkedList = LinkedList()
        registerActivityLifecycleCallbacks(ActivityTracker(this))
        val crashHandler = CrashHandler()
        // Reading deviceUuid here generates and stores a UUID on first launch, so the crash
        // handler gets the stored id.
        val uuid = deviceUuid
        crashHandler.context = this
        crashHandler.uuid = uuid
        // The previous default handler is saved before the crash handler replaces it, so it stays
        // reachable from the crash handler.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        Log.e(crashHandler.tag, "- - - CrashHandler init - - -")
        locationStateReceiver = LocationStateReceiver()
        val intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        registerReceiver(locationStateReceiver, intentFilter)
        val gatewayManager = GatewayManager.getInstance()
        val appContext = applicationContext
        gatewayManager.context = appContext.applicationContext
        val wifiManager = appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager != null) {
            // A multicast lock keeps Wi-Fi from filtering out multicast packets. It is stored on
            // GatewayManager and acquired once. A failing acquire is only printed, and without a
            // WifiManager no lock is set at all.
            val lock = wifiManager.createMulticastLock("hold on")
            gatewayManager.multicastLock = lock
            try {
                lock.acquire()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        gatewayManager.routeResolver = IlightsDatabaseHelper(appContext, null, 1)
        val taskScheduler = TaskScheduler.getInstance()
        // Commands queued elsewhere through TaskScheduler.getInstance().addInput go to this same
        // singleton. Its input and output queues are fresh LinkedLists assigned here.
        gatewayManager.sendQueues = taskScheduler
        taskScheduler.inputQueue = LinkedList()
        taskScheduler.outputQueue = LinkedList()
        taskScheduler.delegate = SetTaskRegistry()
        gatewayManager.shelfManager = GatewayManagerImpl()
        gatewayManager.deviceStore = GatewayCommandImpl()
        gatewayManager.groupStore = AreaManagerImpl()
        gatewayManager.sceneLister = SceneServiceImpl()
        gatewayManager.settingsRegistry = ScheduleImpl()
        gatewayManager.deviceControl = DeviceControllerImpl()
        gatewayManager.nameResolver = DatabaseBackup()
        gatewayManager.deviceFinder = GroupManagerImpl()
        gatewayManager.localStore = AccountImpl()
        gatewayManager.levelMapper = DefaultDeviceCommands()
        gatewayManager.sceneStore = BindDevicesImpl()
        gatewayManager.config = GroupPlaceholder()
        gatewayManager.zoneControl = DaliSceneController()
        val packetQueue = PacketQueue()
        // Must be set before the loop below, because each ReceiverThread reads
        // gatewayManager.receiverCallback. That makes all receivers and the ParserThread share
        // this one PacketQueue.
        gatewayManager.receiverCallback = packetQueue
        val parserThread = ParserThread(packetQueue)
        val list = ArrayList<Int>()
        list.add(1)
        val broadcaster = UdpBroadcaster()
        gatewayManager.commandSink = broadcaster
        val senderThread = SenderThread(list)
        gatewayManager.ioExecutor = Executors.newCachedThreadPool()
        // The loop submits 19 receivers (ports 58888 to 58906, since until excludes 58907), and
        // three more tasks follow, 22 in all. That is below the pool size of 25, so each task gets
        // its own thread at once.
        gatewayManager.executor = Executors.newFixedThreadPool(25)
        // 每个端口启动一个接收线程，共用同一个数据包队列
        for (port in 58888 until 58907) {
            val receiver = ReceiverThread(gatewayManager.receiverCallback, port)
            gatewayManager.executor.execute(receiver)
            // activeReceivers collects every started runnable, including the broadcaster, parser
            // and sender added below.
            gatewayManager.activeReceivers.add(receiver)
        }
        gatewayManager.executor.execute(broadcaster)
        gatewayManager.executor.execute(parserThread)
        gatewayManager.executor.execute(senderThread)
        gatewayManager.activeReceivers.add(broadcaster)
        gatewayManager.activeReceivers.add(parserThread)
        gatewayManager.activeReceivers.add(senderThread)
    }

    // 结束所有已记录的Activity
    fun finishAllActivities() {
        for (activity in activityLinkedList) {
            activity.finish()
        }
        // Runs once finish has been requested for each activity, which is before they are actually
        // destroyed.
        GatewayManager.getInstance().shelfManager.refresh()
    }

    // 保存最新的地理位置经纬度信息
    fun saveLastLocation() {
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val providerName: String
        if (locationManager != null) {
            // Only enabled providers are listed. GPS is preferred over network, and with neither
            // the method returns without saving.
            val listOfProviders = locationManager.getProviders(true)
            providerName = if (listOfProviders.contains(LocationManager.GPS_PROVIDER)) {
                LocationManager.GPS_PROVIDER
            } else if (listOfProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                LocationManager.NETWORK_PROVIDER
            } else {
                // 如果没有可用的 provider那么不执行任何操作
                return
            }
        } else {
            return
        }
        val preferenceHelper = PrefHelper.getInstance(this@MyApplication)
        // 检索最后保存在SharedPreferences中的经度和纬度
        val netLatitude = preferenceHelper.accessToken
        val netLongitude = preferenceHelper.refreshToken
        val sdkVersion = Build.VERSION.SDK_INT
        // Below API 23 this also returns, so coordinates are saved only on M and later, and only
        // with fine location granted.
        if (sdkVersion < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val location = locationManager?.getLastKnownLocation(providerName)
        if (location != null) {
            val latitude = location.latitude
            // The comparisons below use these formatted strings, so a move too small to change the
            // formatted text writes nothing.
            val latitudeString = ByteUtils.TWO_DECIMALS.format(latitude)
            val longitude = location.longitude
            val longitudeString = ByteUtils.TWO_DECIMALS.format(longitude)
            // 当且仅当前后两次的纬度不同时才会执行赋值更新
            if (netLatitude != latitudeString) {
                val editor1 = preferenceHelper.prefs.edit()
                // Latitude goes under key 21 and longitude under key 22, each with a separate
                // apply.
                editor1.putString("21", latitudeString).apply()
            }
            // 当且仅当前后两次的经度不同时才会执行赋值更新
            if (netLongitude != longitudeString) {
                val editor2 = preferenceHelper.prefs.edit()
                editor2.putString("22", longitudeString).apply()
            }
            val logString = ("latitudeString " + latitudeString
                    + " longitudeString " + longitudeString)
            Log.e(MyApplication::class.java.simpleName, logString)
        }
    }

    // 检索当前设备的唯一标识UUID
    // 若本地SP文件中没有这个标识或标识为 1，则生成一个新的并保存在SP文件中
    val deviceUuid: String
        get() {
            val preferenceHelper = PrefHelper.getInstance(this@MyApplication)
            val uuid = preferenceHelper.version
            // An empty value or the string 1 counts as missing.
            if (uuid.isEmpty() || uuid == "1") {
                val tUuid = UUID.randomUUID().toString()
                val editor = preferenceHelper.prefs.edit()
                editor.putString("23", tUuid).apply()
            }
            // Returns the value read again from version after the write, not tUuid directly.
            return preferenceHelper.version
        }

    // 网关出现低电压时在当前界面显示提示
    @Subscribe
    internal fun onGatewayUnderVoltageEvent(event: GatewayHolder2) {
        val activity = currentActivity
        if (activity != null) {
            // EventBus delivers @Subscribe methods that have no thread mode on the posting thread,
            // so the dialog is moved to the UI thread. currentActivity is read again inside run
            // because it may have changed or become null by then.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    val current = currentActivity
                    if (current != null) {
                        current.showContentDialog(
                            ByteUtils.bytesToString(event.gateway.gatewayName) +
                                    " " + getString(R.string.gateway_device_voltage_low_dialog)
                        )
                    }
                }
            })
        }
    }

    // 网关缺少地理位置信息时，将保存的经纬度发送给网关
    @Subscribe
    fun onGatewayLostLocationEvent(event: GatewayHolder) {
        // Runs on the posting thread and passes whatever accessToken and refreshToken currently
        // return, even if saveLastLocation never stored anything.
        val preferenceHelper = PrefHelper.getInstance(this@MyApplication)
        val gatewayManager = GatewayManager.getInstance()
        val gateway = event.gateway
        val netLatitude = preferenceHelper.accessToken
        val netLongitude = preferenceHelper.refreshToken
        gatewayManager.shelfManager.setBookInfo(gateway, netLatitude, netLongitude)
        Log.e(
            MyApplication::class.java.simpleName,
            "- - - 已发送经纬给网关 - - -"
        )
    }

    // 设备删除事件：在当前界面显示提示
    @Subscribe
    internal fun onDeviceDeleteEvent(event: FlagHolder) {
        val activity = currentActivity
        if (activity != null) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    // The flag is checked inside run, so a false flag still posts a runnable but
                    // shows nothing.
                    if (event.isFlag) {
                        val current = currentActivity
                        if (current != null) {
                            current.showLongToast(
                                current, getString(
                                    R.string.deviceDeleted
                                )
                            )
                        }
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Assigned at the start of onCreate and never cleared.
         */
        lateinit var INSTANCE: MyApplication
    }
}
