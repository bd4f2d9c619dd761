package app.login.listener

import app.common.CrashHandler
import app.common.ServiceRegistry
import com.soldavel.lms.activity.Login.LoginActivity
import java.io.IOException
import java.util.Locale
import java.util.Objects
import java.util.UUID
import o1.n
import o1.p
import o1.s
import o1.t
import o1.w
import o1.x
import o1.y
import p1.h

class FileUploadTask(
    private val activity: LoginActivity
) : Runnable {
    override fun run() {
        val instance = ServiceRegistry.Instance
        val file = CrashHandler.createCrashFile(activity, activity.myApplication.getLogFileName(), false)
        val isForeignLocale = Locale.getDefault().language != "zh"
        if (file != null) {
            println("file != null")
            val url = if (isForeignLocale) {
                "http://203.0.113.1:8080/upload"
            } else {
                "http://203.0.113.2:8080/upload"
            }

            // Multipart form body with a single "file" part
            val boundary = UUID.randomUUID().toString()
            val parts = ArrayList<t.a>()
            val boundaryBytes = h.encodeUtf8(boundary)
            val formType = t.f
            Objects.requireNonNull(formType, "type == null")
            if (formType.b != "multipart") {
                throw IllegalArgumentException("multipart != $formType")
            }
            val fileName = file.name
            val mediaType: s? = try {
                s.a("multipart/form-data")
            } catch (e: IllegalArgumentException) {
                null
            }
            val fileBody = y(mediaType, file)
            val disposition = StringBuilder("form-data; name=")
            t.d(disposition, "file")
            if (fileName != null) {
                disposition.append("; filename=")
                t.d(disposition, fileName)
            }
            val namesAndValues = arrayOf<String?>("Content-Disposition", disposition.toString()).clone()
            for (i in namesAndValues.indices) {
                val value = namesAndValues[i] ?: throw IllegalArgumentException("Headers cannot be null")
                namesAndValues[i] = value.trim()
            }
            for (i in namesAndValues.indices step 2) {
                val name = namesAndValues[i]
                val value = namesAndValues[i + 1]
                p.a(name)
                p.b(value, name)
            }
            val headers = p(namesAndValues)
            if (headers.c("Content-Type") != null) {
                throw IllegalArgumentException("Unexpected header: Content-Type")
            }
            if (headers.c("Content-Length") != null) {
                throw IllegalArgumentException("Unexpected header: Content-Length")
            }
            parts.add(t.a(headers, fileBody))
            if (parts.isEmpty()) {
                throw IllegalStateException("Multipart body must have at least one part.")
            }
            val requestBody = t(boundaryBytes, formType, parts)

            val request = x.a().apply {
                d(url)
                c("POST", requestBody)
            }.a()

            try {
                w(instance.registry, request, false).apply {
                    e = (instance.registry.g as n).a
                }.b()
            } catch (e: IOException) {
                println("Not Network")
            }
        } else {
            println("file == null")
        }
    }
}
