/*
 * Adds a sub-account, starting from the empty sub-account list, since this class keeps no guest.
 * The edit screen gets a name, the password twice and one tap on the remote-control switch. The
 * device picker selects both listed rows. The save must create the account at the gateway before
 * the list shows its row.
 */
package com.soldavel.lms.activity.Account

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.scene.holder.SceneDeviceViewHolder
import com.soldavel.lms.R
import org.junit.Assert.assertEquals
import org.junit.Test
import testing.AppGateway

class AddSubAccountTest : AccountJobTest() {
    @Test
    fun aSubAccountWithTwoDevicesIsAddedAtTheGatewayAndListed() {
        val list = accountList()
        assertEquals(0, list.ui.recyclerView.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.ui.emptyLayout.visibility)

        list.ui.toolbar.toolbar.rightAddView.performClick()
        val edit = started(list, AccountEditActivity::class.java)
        edit.ui.accountNameEditTv.setText("Guest")
        edit.ui.accountSetPasswordEditTv.setText("12345678")
        edit.ui.accountSetPasswordAgainEditTv.setText("12345678")
        // An ACTION_UP touch alone counts as the tap that turns remote control on, which is why
        // permission 1 is expected at the gateway below.
        edit.ui.accountCanRemoteControlSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))

        edit.ui.accountPasswordAction.performClick()
        val select = started(edit, AccountSelectDeviceActivity::class.java)
        // rows waits for the two light rows; tapping each holder's deviceLayout selects it, so the
        // footer counts 2.
        for (row in AppGateway.rows(select.ui.recyclerView, 2)) {
            (select.ui.recyclerView.getChildViewHolder(row) as SceneDeviceViewHolder).deviceLayout.performClick()
        }
        assertEquals("2", select.ui.footerLabel.text.toString())
        select.ui.toolbar.toolbar.rightSaveView.performClick()
        assertEquals(2, edit.devices.size)

        edit.ui.toolbarCard.toolbar.rightSaveView.performClick()
        // waitFor keeps polling until findAccount returns the account, because the gateway gets
        // the save asynchronously.
        val guest = AppGateway.waitFor("the account at the gateway") { standIn.state.findAccount("Guest") }
        assertEquals("12345678", guest.password)
        assertEquals(1, guest.permission.toInt())
        assertEquals(listOf(light1, light2), guest.devices)

        val row = AppGateway.rows(list.ui.recyclerView, 1)[0]
        AppGateway.waitFor("the name listed") {
            row.findViewById<TextView>(R.id.deviceNameTv).text.toString().takeIf { it == "Guest" }
        }
        assertEquals(View.GONE, list.ui.emptyLayout.visibility)
    }
}
