/*
 * Runs the Host class through JUnitCore from a plain main, so Robolectric hosts the app outside a
 * test runner. Host's rule starts the GatewayStandIn. run() stores the gateway through a search,
 * builds LoginActivity and prints its visible text. It then clicks login, builds MainActivity from
 * the started intent and prints that screen too.
 */
package example

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.soldavel.lms.activity.Login.LoginActivity
import com.soldavel.lms.activity.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppGateway
import testing.StandInRule
import kotlin.system.exitProcess

/**
 * The README's start command, not a test: Robolectric plays the Android host. It creates MyApplication,
 * lets the app's search find the gateway stand-in on 127.0.0.1, opens LoginActivity, prints what the screen
 * shows, logs in as Admin and prints the main screen.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Host::class.java)
        // Each failure's stack trace is printed, and the exit status is 0 on success and 1
        // otherwise.
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    class Host {
        @get:Rule
        val gateway = StandInRule()

        @Test
        fun run() {
            AppGateway.searchAndStore(gateway.standIn)
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            show("LoginActivity", login.window.decorView)
            login.loginButton.performClick()
            // The login click only records a started intent; waitFor runs the main looper until
            // one is there.
            val intent = AppGateway.waitFor { shadowOf(login).nextStartedActivity }
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            show("MainActivity", main.window.decorView)
        }

        private fun show(title: String, root: View) {
            println("== $title")
            fun walk(view: View) {
                // An invisible view is skipped together with all its children.
                if (view.visibility != View.VISIBLE) return
                // CheckBox and EditText are matched before TextView because both extend it; views
                // of any other kind print nothing.
                when (view) {
                    is CheckBox -> println("[${if (view.isChecked) "x" else " "}] ${view.text}")
                    is EditText -> println("<${view.text}>")
                    is TextView -> if (view.text.isNotBlank()) println(view.text)
                    is ViewGroup -> for (i in 0 until view.childCount) walk(view.getChildAt(i))
                }
            }
            walk(root)
        }
    }
}
