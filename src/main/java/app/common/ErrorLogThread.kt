/*
 * Logs the error on its own thread, which then blocks in its looper until the process is killed.
 */
package app.common

import android.os.Looper
import android.util.Log

class ErrorLogThread(
    private val crashHandler: CrashHandler,
    private val error: Throwable
) : Thread() {
    override fun run() {
        Looper.prepare()
        Log.e(crashHandler.tag, "error: ${error}")
        Looper.loop()
    }
}
