/*
 * Edits the sub-account Guest: renames it Visitor, turns remote control on with a tap and adds
 * Light 2 to its Light 1. It then checks the gateway and the list row. The guest object itself is
 * added to the gateway's accounts, so its permission, devices and unchanged password 11111111 are
 * read from it after the save.
 */
package com.soldavel.lms.activity.Account

import android.view.MotionEvent
import android.widget.TextView
import app.scene.holder.SceneDeviceViewHolder
import com.soldavel.lms.R
import org.junit.Assert.assertEquals
import org.junit.Test
import testing.AppGateway

class EditSubAccountTest : AccountJobTest() {
    override val keepsGuest = true

    @Test
    fun theSubAccountRenamedGivenRemoteControlAndASecondDevice() {
        val list = accountList()
        AppGateway.rows(list.ui.recyclerView, 1)[0].findViewById<android.view.View>(R.id.deviceLayout).performClick()
        val edit = started(list, AccountEditActivity::class.java)
        assertEquals("Guest", edit.ui.accountNameEditTv.text.toString())
        // Off at first because guest was built with permission 0.
        assertEquals(false, edit.ui.accountCanRemoteControlSwitch.checked2)
        edit.ui.accountNameEditTv.setText("Visitor")
        // a touch the list takes over (cancelled) changes nothing; a tap does
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL).forEach {
            edit.ui.accountCanRemoteControlSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, 0f, 0))
        }
        assertEquals(false, edit.ui.accountCanRemoteControlSwitch.checked2)
        // An UP alone is the completed tap that turns the switch on.
        edit.ui.accountCanRemoteControlSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))

        edit.ui.accountPasswordAction.performClick()
        val select = started(edit, AccountSelectDeviceActivity::class.java)
        val rows = AppGateway.rows(select.ui.recyclerView, 2)
        // The picker first loads Guest's one device as checked; waiting for the footer to read 1
        // keeps the next tap from landing before that state arrives.
        AppGateway.waitFor("the guest's device checked") { select.ui.footerLabel.text.toString().takeIf { it == "1" } }
        val holders = rows.map { select.ui.recyclerView.getChildViewHolder(it) as SceneDeviceViewHolder }
        // single picks the Light 2 holder by its name and fails unless exactly one matches;
        // tapping it raises the footer to 2.
        holders.single { it.nameText.text.toString() == "Light 2" }.deviceLayout.performClick()
        assertEquals("2", select.ui.footerLabel.text.toString())
        select.ui.toolbar.toolbar.rightSaveView.performClick()

        edit.ui.toolbarCard.toolbar.rightSaveView.performClick()
        AppGateway.waitFor("the new name at the gateway") { standIn.state.findAccount("Visitor") }
        AppGateway.waitFor("remote control allowed") { guest.takeIf { it.permission.toInt() == 1 } }
        assertEquals(listOf(light1, light2), guest.devices)
        assertEquals("11111111", guest.password)

        val row = AppGateway.rows(list.ui.recyclerView, 1)[0]
        AppGateway.waitFor("the new name listed") {
            row.findViewById<TextView>(R.id.deviceNameTv).text.toString().takeIf { it == "Visitor" }
        }
    }
}
