/*
 * Builds a crash report file for the login activity's device and, when one is produced, posts it
 * as a multipart form with a single "file" part to an upload address that depends on the default
 * locale. The call is executed in place and its response is closed straight away, so nothing from
 * the server is read. A null file or an IOException only prints a message, so neither ends run
 * with an error.
 */
package app.login.listener

import app.common.CrashHandler
import app.common.PrefHelper
import app.common.ServiceRegistry
import com.soldavel.lms.activity.Login.LoginActivity
import java.io.IOException
import java.util.Locale
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

class FileUploadTask(
    private val activity: LoginActivity
) : Runnable {
    override fun run() {
        val instance = ServiceRegistry.Instance.INSTANCE
        val file = CrashHandler.createCrashFile(activity, activity.myApplication.deviceUuid, false)
        // True for every language code other than "zh", e.g. "en" or "de"; PrefHelper uses this
        // flag to pick which upload address to return.
        val isForeignLocale = Locale.getDefault().language != "zh"
        if (file != null) {
            println("file != null")
            val url = PrefHelper.getUploadAddress(isForeignLocale)

            // Multipart form body with a single "file" part
            val boundary = UUID.randomUUID().toString()
            val mediaType: MediaType? = MediaType.parse("multipart/form-data")
            val fileBody = RequestBody.create(mediaType, file)
            val requestBody = MultipartBody.Builder(boundary)
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, fileBody)
                .build()

            val request = Request.Builder().apply {
                url(url)
                method("POST", requestBody)
            }.build()

            try {
                // Closing the response releases its connection even though the body is never read.
                instance.registry.newCall(request).execute().close()
            } catch (e: IOException) {
                // Only IOException is caught here; any other exception thrown by the call leaves
                // run.
                println("Not Network")
            }
        } else {
            println("file == null")
        }
    }
}
