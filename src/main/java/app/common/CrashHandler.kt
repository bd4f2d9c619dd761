/*
 * Records a crash in three steps. uncaughtException first appends a timestamp and stack trace to a
 * file named by day and uuid from createCrashFile, then hands the error to ErrorLogThread for
 * logging, and then ends the process. The file step runs only when both context and uuid are set,
 * while the logging and exit steps run on every call.
 */
package app.common

import android.content.Context
import android.os.Process
import com.soldavel.lms.application.MyApplication
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the uncaught error with its time to the day's crash file, logs it, waits three seconds,
 * then kills the process.
 */
class CrashHandler : Thread.UncaughtExceptionHandler {
    val tag = CrashHandler::class.java.simpleName
    var defaultHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Both this and uuid must be non-null before any crash text is written; if either is unset,
     * the handler goes straight to logging and exit.
     */
    var context: Context? = null
    var uuid: String? = null

    override fun uncaughtException(thread: Thread, error: Throwable) {
        context?.let { ctx ->
            uuid?.let { id ->
                try {
                    val sw = StringWriter()
                    val pw = PrintWriter(sw)
                    error.printStackTrace(pw)
                    pw.flush()
                    val trace = sw.toString()
                    val ts = System.currentTimeMillis()
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    val time = sdf.format(Date(ts))
                    // The file is created through the application instance, while ctx above only
                    // decides whether this block runs.
                    val application = MyApplication.INSTANCE
                    createCrashFile(application, id, true)?.appendText("$time\n$trace\n")
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            }
        }

        // The log is written on a separate thread, and the three-second sleep below gives it time
        // to run before the process is killed.
        ErrorLogThread(this, error).start()

        try {
            Thread.sleep(3000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Process.killProcess(Process.myPid())
        System.exit(1)
    }

    companion object {
        @JvmStatic
        fun createCrashFile(context: Context, uuid: String, allowEmpty: Boolean): File? {
            var crashFile: File? = null
            val ts = System.currentTimeMillis()
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val time = sdf.format(Date(ts))

            val path = context.getExternalFilesDir("AppLightCrash")!!
            if (path.exists()) {
                crashFile = File("${path.path}/$time-$uuid-error.txt")
            } else if (path.mkdir()) {
                crashFile = File("${path.path}/$time-$uuid-error.txt")
            }

            // An empty file is only returned when the caller allows it
            return if (crashFile != null && crashFile.length() > 0 || allowEmpty) crashFile else null
        }
    }
}
