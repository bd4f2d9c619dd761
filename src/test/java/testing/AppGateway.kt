package testing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.common.PrefHelper
import app.gateway.Gateway
import app.gateway.handler.GatewayManager
import app.ui.ViewHelpers
import app.util.ByteUtils
import com.soldavel.lms.activity.Login.LoginActivity
import com.yalantis.ucrop.UCropActivity
import dali.command.ErrorCommand
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn
import java.io.File

/** Starts the stand-in before each test and stops it after; the app is pointed at this machine. */
class StandInRule : ExternalResource() {
    lateinit var standIn: GatewayStandIn

    override fun before() {
        standIn = AppGateway.standIn(RuntimeEnvironment.getApplication())
    }

    override fun after() {
        standIn.stop()
    }
}

/** Test helpers: the gateway stand-in on this machine, and the app pointed at it. */
object AppGateway {
    /** Starts the stand-in where the app's search reaches it, and points the app's gateway address here. */
    fun standIn(app: Application): GatewayStandIn {
        PrefHelper.getInstance(app).setGatewayAddress("127.0.0.1")
        return GatewayStandIn(GatewayStandIn.DISCOVERY_PORT).apply {
            setDiscoveryReplyPort(58888)
            start()
        }
    }

    /** Sends the app's search as the search screen builds it; returns the gateway the app stored. */
    fun searchAndStore(standIn: GatewayStandIn): Gateway {
        val gateway = Gateway()
        gateway.setGatewayAccount(ByteUtils.stringToBytes("Admin", 24))
        gateway.setGatewayPassword(ByteUtils.stringToBytes("00000000", 16))
        val packet = ViewHelpers.newPacketWith(1.toByte())
        ViewHelpers.appendAuth(gateway, packet, 0x78.toByte())
        val frame = ViewHelpers.appendOrderAndGet(packet, ByteArray(2), gateway)
        val manager = GatewayManager.getInstance()
        manager.commandSink.sendQueue.add(ErrorCommand(frame, gateway.ip, gateway.localPort, gateway))
        return waitFor { manager.routeResolver.findGateway(standIn.state.mac) }
    }

    /** Opens the login screen, types the account and password, and taps login. */
    fun login(account: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.accountInput.setText(account)
        activity.passwordInput.setText(password)
        activity.loginButton.performClick()
        return activity
    }

    /** Waits for count rows in a list, lays it out on a phone-sized screen and returns the rows' views. */
    fun rows(list: RecyclerView, count: Int): List<View> {
        waitFor("$count rows") { list.adapter!!.itemCount.takeIf { it == count } }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The gallery the screen opened gives picture back, and the crop screen it opens then is confirmed. */
    fun pickAndCrop(screen: Activity, picture: File) {
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val cropRequest = shadowOf(screen).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropRequest.intent).setup().get()
        crop.window.decorView.touchables.filterIsInstance<Button>().single().performClick()
        shadowOf(screen).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    /** Runs the main looper until read() gives a value, for at most ms; what names it in the failure. */
    fun <T> waitFor(what: String = "the value", ms: Long = 10000, read: () -> T?): T {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("$what: nothing in ${ms / 1000} s")
    }
}
