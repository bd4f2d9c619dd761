package com.soldavel.lms.activity.Account

import android.app.Activity
import android.content.Intent
import android.view.View
import app.gateway.handler.GatewayManager
import com.soldavel.lms.R
import com.soldavel.lms.activity.Login.LoginActivity
import com.soldavel.lms.activity.LoginToMain
import com.soldavel.lms.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.GatewayStandIn
import standin.GatewayState
import testing.AppGateway

/**
 * The personal centre after login as Admin against the stand-in, which keeps the accounts. One class a job, so
 * that each starts the app in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AccountJobTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected val light1 = GatewayState.Device(byteArrayOf(0, 1), 1, "Light 1")
    protected val light2 = GatewayState.Device(byteArrayOf(0, 2), 1, "Light 2")
    protected lateinit var main: MainActivity

    /** The view showMessageDialog gives the dialog's onClose (its positive button). */
    protected val messageDialogOk = 2131296628

    /** The download's last frame. */
    protected open val downloadEnd = GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP

    /** Whether the gateway keeps, besides the administrator and the two lights, the sub-account guest. */
    protected open val keepsGuest = false
    protected val guest = GatewayState.Account(2, "Guest", "11111111", 0).apply { devices.add(light1) }

    @Before
    fun loginToMain() {
        standIn.state.apply {
            devices.add(light1)
            devices.add(light2)
            if (keepsGuest) accounts.add(guest)
        }
        main = start()
        AppGateway.waitFor("the download") { standIn.awaitCommand(downloadEnd, 0) }
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
        if (keepsGuest) AppGateway.waitFor("the guest's device kept") {
            GatewayManager.getInstance().loadItems("Guest").singleOrNull()
        }
    }

    /** Starts the app against the stand-in and logs in: as Admin. */
    protected open fun start(): MainActivity = LoginToMain.start(standIn)

    @After
    fun stop() {
        standIn.stop()
    }

    /** Builds the activity the last click on `from` started, with the Intent the program gave it. */
    protected fun <T : Activity> started(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        org.junit.Assert.assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Settings tab -> personal centre. */
    protected fun personalCentre(): AccountManagerActivity {
        main.miscFragment.binding!!.userInfoLayout.performClick()
        return started(main, AccountManagerActivity::class.java)
    }

    /** Personal centre -> sub-account list. */
    protected fun accountList(): AccountListActivity {
        val centre = personalCentre()
        centre.ui.subAccountManagerLayout.performClick()
        return started(centre, AccountListActivity::class.java)
    }

    /** Personal centre -> change password: fills the three fields and taps save. */
    protected fun changePassword(old: String, new: String, again: String): AccountModifyAdminPasswordActivity {
        val centre = personalCentre()
        centre.ui.modifyPasswordLayout.performClick()
        val screen = started(centre, AccountModifyAdminPasswordActivity::class.java)
        screen.ui.inputOldPasswordET.setText(old)
        screen.ui.inputNewPasswordET.setText(new)
        screen.ui.inputNewPasswordAgainET.setText(again)
        screen.ui.toolbar.toolbar.rightSaveView.performClick()
        return screen
    }

    /**
     * After a password change: the screen logs out to the login screen with the OK toast; at the next login the old
     * password is refused and the new one reaches the main screen.
     */
    protected fun loggedOutThenOnlyTheNewPasswordLogsIn(screen: Activity, account: String, old: String, new: String) {
        AppGateway.waitFor("the login screen") {
            shadowOf(screen).nextStartedActivity?.takeIf { it.component!!.className == LoginActivity::class.java.name }
        }
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.modifyPasswordOk), ShadowToast.getTextOfLatestToast())

        val refused = AppGateway.login(account, old)
        AppGateway.waitFor("the old password refused") {
            ShadowToast.showedToast(app.getString(R.string.loginFailedPassword)).takeIf { it }
        }
        assertNull(shadowOf(refused).nextStartedActivity)

        val accepted = AppGateway.login(account, new)
        AppGateway.waitFor("the main screen after login with the new one", 20000) {
            shadowOf(accepted).nextStartedActivity?.takeIf { it.component!!.className == MainActivity::class.java.name }
        }
    }

    protected fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)
}
