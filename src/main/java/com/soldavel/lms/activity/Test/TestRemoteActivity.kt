/*
 * Builds one fixed Gateway test object in onCreate and attaches listeners to the screen's buttons.
 * Each listener turns that gateway and the same shared byte arrays into a gateway command and
 * hands it to the TaskScheduler singleton with addInput. All listeners hold references to the same
 * gateway and arrays, so anything that changes them affects every button. One button opens the
 * system create-document picker with request code 1 instead, and onActivityResult reacts only to
 * that code by printing the chosen uri.
 */
package com.soldavel.lms.activity.Test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.viewbinding.ViewBinding

import com.soldavel.lms.base.BaseActivity
import lib.shared.app.databinding.ActivityTestRemoteBinding
import app.gateway.handler.TaskScheduler
import app.gateway.Gateway
import dali.command.InitCommand
import net.dalsalio.GatewayCloseCommand
import net.dalsalio.GatewayNotifyCommand
import net.dalsalio.GatewayQueryCommand
import net.dalsalio.GatewayTransferCommand
import net.dalsalio.GatewayUpdateCommand
import app.util.ByteUtils
import app.common.PrefHelper

class TestRemoteActivity : BaseActivity() {

    /**
     * Assigned only in createLayout. onCreate reads it after super.onCreate, so createLayout must
     * have run by then, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var ui: ActivityTestRemoteBinding

    override fun createLayout(): ViewBinding {
        ui = ActivityTestRemoteBinding.inflate(layoutInflater)
        return ui
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one saveFile passes to startActivityForResult. A cancelled picker
        // returns a result other than RESULT_OK and is ignored, as is a missing intent or uri.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        println("uri: $uri")
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -------------- 这里都是固定的测试用值 --------------
        val gateway = Gateway()
        // The server address comes from PrefHelper. Each string field is turned into a byte array
        // of an explicit length: 24 for the address and account, 16 for the password.
        gateway.serverIp1 = ByteUtils.stringToBytes(PrefHelper.getRemoteServerAddress(), 24)
        gateway.serverPort = 11001
        gateway.gatewayAccount = ByteUtils.stringToBytes("Admin", 24)
        gateway.gatewayPassword = ByteUtils.stringToBytes("PASSWORD", 16)
        val buffer = byteArrayOf(0x00, 0x12, 0x4B, 0x00, 0xAA.toByte(), 0x0C)
        val payload = byteArrayOf(0x22, 0x3A, 0xF6.toByte(), 0x19, 0x00, 0x4B, 0x12, 0x00)
        val key = byteArrayOf(0, 0, 7, 0xE4.toByte())
        val value = byteArrayOf(0, 0, 0, 0)
        // buffer is both the gateway's MAC address and the macAddress every command listener
        // sends, so all of them refer to the same array.
        gateway.gatewayMacAddress = buffer
        // Runs once, before any listener is attached, so markRead receives the gateway before any
        // command built from it can be queued.
        settings.shelfManager.markRead(gateway, true)
        // -------------- 这里都是固定的测试用值 --------------

        ui.sendCommandButton.setOnClickListener(SendCommandClickListener(0, gateway, buffer, payload, key, value))
        // The mode picks the command. sendCommandButton and notifyButton use
        // SendCommandClickListener modes 0 (update) and 1 (notify). sendConfigButton and
        // sendConfigButton2 use SendConfigClickListener modes 0 (transfer) and 1 (query).
        ui.sendConfigButton.setOnClickListener(SendConfigClickListener(0, gateway, buffer, key, value))
        ui.notifyButton.setOnClickListener(SendCommandClickListener(1, gateway, buffer, payload, key, value))
        ui.sendConfigButton2.setOnClickListener(SendConfigClickListener(1, gateway, buffer, key, value))
        // queryButton is wired to QueryClickListener, which builds its command with
        // GatewayCloseCommand.createClose.
        ui.queryButton.setOnClickListener(QueryClickListener(gateway, buffer))
        // initButton and exportMacAddressButton share ExportMacAddressClickListener. Mode 0 needs
        // a Gateway target, and mode 1 needs this activity.
        ui.initButton.setOnClickListener(ExportMacAddressClickListener(0, gateway))
        // 导出XML文件
        ui.exportMacAddressButton.setOnClickListener(ExportMacAddressClickListener(1, this))
    }

    /**
     * target is typed Any and cast according to the mode. Pairing mode 0 with anything but a
     * Gateway, or mode 1 with anything but a TestRemoteActivity, throws ClassCastException on
     * click. Any other mode does nothing.
     */
    private class ExportMacAddressClickListener(private val mode: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(v: View) {
            when (mode) {
                0 -> {
                    val command = InitCommand.buildInitCommand(target as Gateway)
                    TaskScheduler.getInstance().addInput(command)
                }
                1 -> (target as TestRemoteActivity).saveFile()
            }
        }
    }

    private class QueryClickListener(private val gateway: Gateway, private val macAddress: ByteArray) : View.OnClickListener {
        override fun onClick(v: View) {
            val command = GatewayCloseCommand.createClose(gateway, macAddress)
            TaskScheduler.getInstance().addInput(command)
        }
    }

    private class SendConfigClickListener(private val mode: Int, private val gateway: Gateway, private val macAddress: ByteArray, private val key: ByteArray, private val value: ByteArray) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (mode) {
                0 -> {
                    // The transfer carries key, the literal 1 and value. The query in mode 1
                    // carries only key and value.
                    val command = GatewayTransferCommand.createTransfer(gateway, macAddress, key, 1, value)
                    TaskScheduler.getInstance().addInput(command)
                }
                1 -> {
                    val command = GatewayQueryCommand.createQuery(gateway, macAddress, key, value)
                    TaskScheduler.getInstance().addInput(command)
                }
            }
        }

    }

    private class SendCommandClickListener(
        private val mode: Int,
        private val gateway: Gateway,
        private val macAddress: ByteArray,
        private val payload: ByteArray,
        private val key: ByteArray,
        private val value: ByteArray
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (mode) {
                0 -> {
                    // Update and notify both carry payload and the fixed byte 0x80. Only update
                    // also passes the literal 1 between key and value.
                    val command = GatewayUpdateCommand.createUpdate(gateway, macAddress, payload, 0x80.toByte(), key, 1, value)
                    TaskScheduler.getInstance().addInput(command)
                }
                1 -> {
                    val command = GatewayNotifyCommand.createNotify(gateway, macAddress, payload, 0x80.toByte(), key, value)
                    TaskScheduler.getInstance().addInput(command)
                }
            }
        }
    }

    /**
     * Asks the system picker for a new openable XML document with MacAddress.xml as the suggested
     * title. The result comes back to onActivityResult under request code 1.
     */
    private fun saveFile() {
        var intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/xml"
        intent.putExtra(Intent.EXTRA_TITLE, "MacAddress.xml")
        startActivityForResult(intent, 1)
    }
}
