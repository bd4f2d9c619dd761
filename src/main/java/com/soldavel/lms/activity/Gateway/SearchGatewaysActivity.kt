/*
 * Runs a timed gateway search screen. Tapping the login text starts a one-second timer task that
 * counts down from searchDuration, queues a search command on every tenth tick and shows the
 * remaining seconds on the radar. Tapping again, pausing the screen or reaching zero stops it.
 * Results arrive as DeviceOnlineStatus events in the subscriber method, which stores the counts
 * and fills the number fields; when the countdown ends, those counts decide whether the detail
 * link and the done text appear.
 */
package com.soldavel.lms.activity.Gateway

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.bean.DeviceOnlineStatus
import app.gateway.Gateway
import dali.command.ErrorCommand
import app.ui.ViewHelpers
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import app.ui.binding.RadarBinding2
import com.soldavel.lms.view.CustomToolbar
import com.soldavel.lms.view.RadarView
import org.greenrobot.eventbus.Subscribe
import java.util.Timer
import java.util.TimerTask

class SearchGatewaysActivity : BaseActivity() {

    /**
     * These counts are written only by onSearchGatewayResultEvent and read by showDetailIfResults
     * when a search ends.
     */
    var onlineCount = 0
    var remoteOnlineCount = 0
    var offlineCount = 0

    private lateinit var radarView: RadarView
    private lateinit var loginGatewayTv: TextView
    private lateinit var viewDetailTv: TextView
    private lateinit var newAddNumberTv: TextView
    private lateinit var onlineNumberTv: TextView
    private lateinit var remoteOnlineNumberTv: TextView
    private lateinit var offlineNumberTv: TextView
    private lateinit var searchResultNumTv: TextView
    private lateinit var activityToolbar: CustomToolbar
    /**
     * Filled from the Account and Password intent extras in onCreate, then used by every poll tick
     * to build the search request.
     */
    private lateinit var account: String
    private lateinit var password: String
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Seconds left in the current search: set to searchDuration on start, decremented once per
     * tick, and reset to 0 on cancel, pause or end.
     */
    private var countdown: Int = 0
    private var isSearching: Boolean = false
    private var newAddCount = 0

    /**
     * Runs on the Timer's background thread, so every view change inside it is posted through
     * runOnUiThread.
     */
    inner class GatewayPollTask : TimerTask() {
        override fun run() {
            // resend the search request every 10 ticks
            if (countdown % 10 == 0) {
                // With countdown starting at 20, this branch fires at 20, 10 and 0, so a full
                // search queues three requests, the last on the stopping tick.
                val manager = settings
                val gateway = Gateway()
                // Credentials are converted with length arguments of 24 and 16 bytes before being
                // put on the gateway object.
                gateway.setGatewayAccount(ByteUtils.stringToBytes(account, 24))
                gateway.setGatewayPassword(ByteUtils.stringToBytes(password, 16))
                val commandSink = manager.commandSink
                // The frame is built in order: a new packet, then the auth section from the
                // gateway credentials, then a two-byte zero payload; appendOrderAndGet returns the
                // finished frame.
                val p = ViewHelpers.newPacketWith(1.toByte())
                ViewHelpers.appendAuth(gateway, p, 120.toByte())
                val bs = ByteArray(2)
                bs[0] = 0
                bs[1] = 0
                val f = ViewHelpers.appendOrderAndGet(p, bs, gateway)
                val lastErrorCommandTask = ErrorCommand(f, gateway.getIp(), gateway.getLocalPort(), gateway)
                // The command is only queued here; nothing is sent on this thread.
                commandSink.sendQueue.add(lastErrorCommandTask)
                manager.shelfManager.insertBook(account, password, true)
            }
            // At zero the search ends and the task cancels itself; a TimerTask cancelled inside
            // run still finishes that run, so the label update below still shows 0.
            if (countdown > 0) {
                countdown--
            } else {
                isSearching = false
                runOnUiThread {
                    radarView.stopScan()
                    loginGatewayTv.setText(getString(R.string.humimg_searching))
                    showDetailIfResults(this@SearchGatewaysActivity)
                }
                countdown = 0
                timerTask?.cancel()
            }
            // This runs after the decrement, so the first tick shows 19 rather than 20.
            runOnUiThread {
                radarView.setText(countdown.toString())
            }
        }
    }

    override fun createLayout(): ViewBinding {
        return RadarBinding2.inflate(layoutInflater)
    }

    /**
     * Twenty ticks at the 1000 ms period makes a search about twenty seconds long.
     */
    private val searchDuration = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        radarView = findViewById(R.id.radarView)
        loginGatewayTv = findViewById(R.id.loginGatewayTv)
        viewDetailTv = findViewById(R.id.viewDetailTv)
        newAddNumberTv = findViewById(R.id.newAddNumberTv)
        onlineNumberTv = findViewById(R.id.onlineNumberTv)
        remoteOnlineNumberTv = findViewById(R.id.remoteOnlineNumberTv)
        offlineNumberTv = findViewById(R.id.offlineNumberTv)
        searchResultNumTv = findViewById(R.id.searchResultNumTv)
        activityToolbar = findViewById(R.id.activityToolbar)
        activityToolbar.setLeftText(getString(R.string.login))
        activityToolbar.setCenterTitleText(getString(R.string.searchForGateways))
        activityToolbar.setLeftBackClickListener {
            onBackPressed()
        }
        activityToolbar.setRightSaveClickListener {
            this@SearchGatewaysActivity.activityToolbar.setRightSaveText(this@SearchGatewaysActivity.getString(R.string.homa_multiple))
            startActivity(Intent(this, SelectGatewayActivity::class.java))
        }
        // Both extras must be present and non-null, otherwise the activity is finished.
        if (intent.hasExtra("Account") && intent.hasExtra("Password")) {
            val accStr = intent.getStringExtra("Account")
            val pwStr = intent.getStringExtra("Password")
            when {
                accStr != null && pwStr != null -> {
                    account = accStr
                    password = pwStr
                }
                else -> finish()
            }
        } else {
            finish()
        }
        // One Timer is kept for the activity's lifetime; each search schedules a fresh
        // GatewayPollTask because a cancelled TimerTask cannot be scheduled again.
        timer = Timer()
        radarView.setText(searchDuration.toString())
        // Acts as a toggle: while a search is running it cancels it, otherwise it starts a new
        // one.
        loginGatewayTv.setOnClickListener {
            if (isSearching) {
                isSearching = false
                timerTask?.cancel()
                loginGatewayTv.setText(getString(R.string.humimg_searching))
                radarView.stopScan()
                countdown = 0
            } else {
                isSearching = true
                countdown = searchDuration
                val task = GatewayPollTask()
                timerTask = task
                // A zero delay makes the first tick run at once, so the first request is queued
                // right away.
                timer?.scheduleAtFixedRate(task, 0, 1000)
                radarView.scanning = true
                radarView.invalidate()
                loginGatewayTv.setText(getString(R.string.homa_cancel))
            }
        }
        viewDetailTv.setOnClickListener {
            startActivity(Intent(this, GatewayListActivity::class.java).putExtra("ViewGatewayDetail", "ViewGatewayDetail"))
            activityToolbar.setRightSaveText(getString(R.string.done))
        }
    }

    companion object {
        const val STATE_IDLE = 0

        /**
         * Shows the detail link if any count is nonzero, but sets the done text only for new,
         * online or remote-online results; for example, offline 3 with the rest 0 shows the link
         * and leaves the toolbar text unchanged.
         */
        private fun showDetailIfResults(activity: SearchGatewaysActivity) {
            when {
                activity.newAddCount != 0 || activity.onlineCount != 0 || activity.remoteOnlineCount != 0 -> {
                    activity.activityToolbar.setRightSaveText(activity.getString(R.string.done))
                    activity.viewDetailTv.visibility = View.VISIBLE
                }
            }

            when {
                activity.offlineCount != 0 -> activity.viewDetailTv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The status fields are strings parsed with toInt, so a non-numeric value throws
     * NumberFormatException; searchResultNumTv mirrors the online count.
     */
    @Subscribe
    fun onSearchGatewayResultEvent(event: DeviceOnlineStatus) {
        runOnUiThread {
            newAddCount = event.newAdd.toInt()
            onlineCount = event.online.toInt()
            remoteOnlineCount = event.remoteOnline.toInt()
            offlineCount = event.offline.toInt()
            newAddNumberTv.text = event.newAdd
            onlineNumberTv.text = event.online
            remoteOnlineNumberTv.text = event.remoteOnline
            offlineNumberTv.text = event.offline
            searchResultNumTv.text = event.online
        }
    }

    /**
     * Stops any running search and resets the radar to 0 but keeps the Timer, so a search can
     * start again after resuming.
     */
    override fun onPause() {
        super.onPause()
        countdown = 0
        isSearching = false
        radarView.setText(countdown.toString())
        radarView.stopScan()
        timerTask?.cancel()
        timerTask = null
    }

    /**
     * The Timer and its thread are released only here.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null
    }
}
