/*
 * Deletes the sub-account Guest from its edit screen, confirming in the message dialog, and checks
 * both the gateway and the list. Guest sits at the gateway with one light before login.
 */
package com.soldavel.lms.activity.Account

import android.os.Looper
import android.view.View
import com.soldavel.lms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.AccountFrames
import testing.AppGateway
import java.time.Duration

class DeleteSubAccountTest : AccountJobTest() {
    override val keepsGuest = true

    @Test
    fun theSubAccountDeletedAtTheGatewayAndFromTheList() {
        val list = accountList()
        // The list holds only the Guest row; tapping its deviceLayout opens the edit screen.
        AppGateway.rows(list.ui.recyclerView, 1)[0].findViewById<View>(R.id.deviceLayout).performClick()
        val edit = started(list, AccountEditActivity::class.java)
        assertEquals(View.VISIBLE, edit.ui.accountDeleteLayout.visibility)

        edit.ui.accountDeleteLayout.performClick()
        dialogView(messageDialogOk).performClick()
        // the delete goes out a second after the loading dialog shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The frame's first parameter is Guest's account number, 2, as the base class built it.
        assertEquals(2, standIn.awaitCommand(AccountFrames.CMD_DELETE_ACCOUNT, 5000)!!.params()[0].toInt())
        assertNull(standIn.state.findAccount("Guest"))

        AppGateway.waitFor("the list empty") { list.ui.recyclerView.adapter!!.itemCount.takeIf { it == 0 } }
        assertEquals(View.VISIBLE, list.ui.emptyLayout.visibility)
    }
}
