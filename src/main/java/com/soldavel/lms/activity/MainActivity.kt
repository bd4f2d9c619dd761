/*
 * Main screen that shows four tab fragments in a view pager. Tab buttons and page changes are
 * handled by listener objects that receive this activity. On creation it builds the fragments and
 * the adapter, and shows a loading dialog when settings.isConnected() returns true. Main-thread
 * event-bus handlers then close that dialog when the download finishes, offer to open the gateway
 * list when an updatable gateway is found, and show toasts for data timeouts. Pressing back asks
 * for confirmation before refreshing shelfManager and finishing, and a "logout" action closes this
 * and every other activity.
 */
package com.soldavel.lms.activity

import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewbinding.ViewBinding
import app.bean.FoundUpdateAbleGatewayEvent
import app.bean.StateHolder2
import app.dali.model.EmptyMarker
import app.ui.binding.ActivityMainBinding
import app.ui.control.ChannelListener
import app.area.ui.AreaListFragment
import app.area.ui.SceneListFragment
import app.area.ui.ScheduleListFragment
import app.area.ui.SettingsFragment
import ui.dialog.OptionDialogFragment
import ui.listener.ClearDialogClickListener
import ui.listener.TabClickListener
import ui.listener.TabPageChangeListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewayListActivity
import com.soldavel.lms.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    /**
     * Listed in the same order as the buttons get listeners in onCreate, with button3 before
     * button2. A position matches the same entry in fragmentArray only while both orders are kept.
     */
    val tabIds: Array<Int> by lazy {
        arrayOf(R.id.button, R.id.button1, R.id.button3, R.id.button2)
    }

    /**
     * The adapter serves pages straight from this array by index, so its four entries set both the
     * page count and the page order.
     */
    lateinit var fragmentArray: Array<OptionDialogFragment>
    /**
     * Non-null only from the dialog being shown in onCreate until the finish event clears it.
     */
    var loadingDialog: Dialog? = null

    lateinit var ui: ActivityMainBinding
    lateinit var pagerAdapter: MainPagerAdapter

    lateinit var areaFragment: AreaListFragment
    lateinit var sceneFragment: SceneListFragment
    lateinit var scheduleFragment: ScheduleListFragment
    lateinit var miscFragment: SettingsFragment

    override fun createLayout(): ViewBinding {
        ui = ActivityMainBinding.inflate(layoutInflater)
        return ui
    }

    override fun onBackPressed() {
        showMessageDialog(getString(R.string.areYouSureToExitApplication), false, object : ChannelListener() {
            // Only onConfirm is overridden, so only confirming leaves the app. shelfManager is
            // refreshed before finish().
            override fun onConfirm() {
                settings.shelfManager.refresh()
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        areaFragment = AreaListFragment()
        sceneFragment = SceneListFragment()
        scheduleFragment = ScheduleListFragment()
        miscFragment = SettingsFragment()
        fragmentArray = arrayOf(areaFragment, sceneFragment, scheduleFragment, miscFragment)

        val tabClickListener = TabClickListener(this)
        ui.apply {
            button.setOnClickListener(tabClickListener)
            button1.setOnClickListener(tabClickListener)
            button3.setOnClickListener(tabClickListener)
            button2.setOnClickListener(tabClickListener)
            // With this behaviour, only the visible page's fragment reaches RESUMED; the other
            // pages stop at STARTED.
            pagerAdapter = MainPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
            mainViewPager.adapter = pagerAdapter
            mainViewPager.addOnPageChangeListener(TabPageChangeListener(this@MainActivity))
            // With four pages, a limit of 4 is above the 3 neighbours any page can have, so once
            // created, no page is destroyed by swiping away from it.
            mainViewPager.offscreenPageLimit = 4
        }
        // isConnected starts the download of the gateways' data and tells whether one was asked;
        // the finish event dismisses the dialog.
        if (settings.isConnected()) {
            loadingDialog = showHintDialog(getString(R.string.loading), ClearDialogClickListener(this@MainActivity))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadGatewaysDataFinishEvent(event: EmptyMarker) {
        loadingDialog?.dismiss()
        // activeNetwork needs API 23 (M). On older versions settings is reset without any network
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // If there is no active network, the capabilities are null and no reset happens. The
            // dialog is still dismissed.
            networkCapabilities?.let {
                if (it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    settings.reset()
                }
            }
        } else {
            settings.reset()
        }
        // Cleared so that a later finish event has nothing left to dismiss.
        loadingDialog = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFoundUpdateAbleGatewayEvent(event: FoundUpdateAbleGatewayEvent) {
        showMessageDialog(getString(R.string.findUpdateAbleGateway), false, object : ChannelListener() {
            override fun onConfirm() {
                Intent(this@MainActivity, GatewayListActivity::class.java).apply {
                    // The receiving activity reads "Gateway" as false for this route.
                    putExtra("Gateway", false)
                    startActivity(this)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onGetDataFromGatewayStateEvent(event: StateHolder2) {
        // ordinals of the area, scene and timer data timeout states
        when (event.state.ordinal) {
            // For example, a state with ordinal 6 shows the scene timeout toast. Any ordinal other
            // than 5, 6 or 7 is ignored.
            5 -> {
                showLongToast(this, getString(R.string.getAreaDataTimeout))
            }
            6 -> {
                showLongToast(this, getString(R.string.getSceneDataTimeout))
            }
            7 -> {
                showLongToast(this, getString(R.string.getTimerDataTimeout))
            }
            else -> {}
        }
    }

    override fun onPrivateActionHandled(action: String) {
        // Only "logout" is handled; every other action is ignored. This activity finishes first,
        // then the application finishes all the others.
        when (action) {
            "logout" -> {
                logInfo("------------------------------ onAction MainActivity finish ---------------------------")
                finish()
                myApplication.finishAllActivities()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logInfo("- - - - MainActivity onDestroy - - - -")
    }

    /**
     * An inner class, so it can read the activity's fragmentArray. Positions run from 0 to
     * fragmentArray.size - 1.
     */
    inner class MainPagerAdapter(fragmentManager: FragmentManager, behavior: Int) : FragmentPagerAdapter(fragmentManager, behavior) {
        override fun getItem(position: Int): Fragment {
            return fragmentArray[position]
        }

        override fun getCount(): Int {
            return fragmentArray.size
        }
    }

    companion object {
        /**
         * Index 0 of fragmentArray, which holds areaFragment.
         */
        const val DEFAULT_TAB: Int = 0
    }
}
