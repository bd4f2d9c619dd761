/*
 * Checks that starting the login screen uploads today's crash file to the upload address kept in
 * preferences. The test writes a crash file, starts a receiver, stores its URL as the upload
 * address and marks the active network as validated. Only then does it build LoginActivity and
 * wait for the receiver to see the file's name and content.
 */
package com.soldavel.lms.activity.Login

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.common.CrashHandler
import app.common.PrefHelper
import com.soldavel.lms.application.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.UploadReceiver
import testing.AppGateway.waitFor

/** On start, with a validated network, today's crash file is uploaded to the crash server (a setting). */
@RunWith(RobolectricTestRunner::class)
class CrashUploadTest {
    @Test
    fun todaysCrashFileIsUploadedOnStart() {
        val app = RuntimeEnvironment.getApplication() as MyApplication
        // The test fails here if no crash file can be created; its content is written before the
        // app starts.
        val crashFile = CrashHandler.createCrashFile(app, app.deviceUuid, true)!!
        crashFile.writeText("java.lang.IllegalStateException: broken")
        val receiver = UploadReceiver().apply { start() }
        try {
            // The receiver is started first, so its URL exists to be stored as the upload address.
            PrefHelper.getInstance(app).setUploadAddress(true, receiver.url())
            val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Without NET_CAPABILITY_VALIDATED on the active network, the startup upload isn't
            // expected to happen.
            val validated = ShadowNetworkCapabilities.newInstance()
            shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, validated)

            Robolectric.buildActivity(LoginActivity::class.java).setup()
            // Waits until the receiver has recorded at least one upload.
            val upload = waitFor { receiver.uploads.firstOrNull() }
            assertEquals(crashFile.name, upload.fileName)
            assertEquals("java.lang.IllegalStateException: broken", upload.content)
        } finally {
            // Stopped in finally, even when the upload never comes.
            receiver.stop()
        }
    }
}
