/*
 * Sends encrypted frames from TaskScheduler over one UDP socket. Input messages are retried on a
 * timeout until the delegate stops blocking them or their retries run out; exhausted messages are
 * unregistered and handed to PacketDispatcher.dispatchPacket. Output messages are sent once.
 * DeviceFrame is addressed by account and port, GatewayFrame by ip and port.
 */
package app.gateway.handler

import app.util.AesCrypto
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import l.a.b.frame.DeviceFrame
import l.a.b.frame.GatewayFrame

class SenderThread(private val remoteList: ArrayList<Int>) : Runnable {
    /**
     * Created at the start of run, passed to startReceiver, and closed in the finally block when
     * run exits.
     */
    private var socket: DatagramSocket? = null
    private var running = true
    override fun run() {
        try {
            try {
                socket = DatagramSocket()
                remoteList.forEach{
                    // Called once for each remoteList entry with the same socket; the entry values
                    // are not passed on.
                    GatewayManager.getInstance().startReceiver(socket)
                }
                while (running) {
                    var delayedMessage = TaskScheduler.getInstance().pollInput()
                    if (delayedMessage != null) {
                        // Repeats while the delegate reports the message as blocked. As soon as
                        // isBlocked returns false, the loop ends without a timeout dispatch.
                        while(TaskScheduler.getInstance().delegate.isBlocked(delayedMessage)){
                            var currentTime = System.currentTimeMillis()
                            // On the first pass the start time is stamped, unencrypted messages
                            // are registered, and control falls through to the first send.
                            // Encrypted messages stay unregistered, so their next pass takes the
                            // last else and they are sent only once.
                            if(delayedMessage.timestamp == 0L){
                                delayedMessage.timestamp = currentTime
                                if (!delayedMessage.encrypted) {
                                    TaskScheduler.getInstance().delegate.register(delayedMessage)
                                }
                            } else if(TaskScheduler.getInstance().delegate.isRegistered(delayedMessage)){
                                // Example with retries 2 and timeout 500: a send at t0 leaves 1, a
                                // resend after more than 500 ms leaves 0, and the next timeout
                                // unregisters and dispatches. Starting with retries 0 still gives
                                // one send.
                                if ((currentTime - delayedMessage.timestamp) > delayedMessage.timeout) {
                                    delayedMessage.timestamp = currentTime
                                    if (delayedMessage.retries <= 0) {
                                        TaskScheduler.getInstance().delegate.unregister(delayedMessage);
                                        PacketDispatcher.dispatchPacket(delayedMessage);
                                        break;
                                    }
                                } else {
                                    // While not timed out, isBlocked is checked again every 10 ms
                                    // without sending.
                                    Thread.sleep(10)
                                    continue;
                                }
                            } else {
                                break;
                            }

                            // Frame types other than DeviceFrame and GatewayFrame are not sent but
                            // still use up a retry. Send errors are ignored, but getByName runs
                            // outside the inner try, so a lookup failure reaches the outer catch
                            // and ends the thread.
                            val packet = AesCrypto.encrypt(delayedMessage.data)
                            if(delayedMessage is DeviceFrame){
                                val packet1 = DatagramPacket(packet, packet.size, InetAddress.getByName(delayedMessage.account),delayedMessage.port)
                                try {
                                    socket!!.send(packet1)
                                }catch (e:Exception){

                                }
                            } else if(delayedMessage is GatewayFrame){
                                val packet1 = DatagramPacket(packet, packet.size, InetAddress.getByName(delayedMessage.ip),delayedMessage.port)
                                try {
                                    socket!!.send(packet1)
                                }catch (e:Exception){

                                }
                            }
                            delayedMessage.retries = delayedMessage.retries - 1;
                        }
                        // Waits 100 ms after each input message before checking the output queue.
                        Thread.sleep(100)
                    }
                    // Output messages are encrypted and sent once, with no registration, timeout
                    // or retry.
                    val delayedMessage1 = TaskScheduler.getInstance().pollOutput()

                    if (delayedMessage1 != null) {
                        val packet = AesCrypto.encrypt(delayedMessage1.data)
                        if(delayedMessage1 is DeviceFrame){
                            val packet1 = DatagramPacket(packet, packet.size, InetAddress.getByName(delayedMessage1.account),delayedMessage1.port)
                            try {
                                socket!!.send(packet1)
                            }catch (e:Exception){

                            }
                        } else if(delayedMessage1 is GatewayFrame){
                            val packet1 = DatagramPacket(packet, packet.size, InetAddress.getByName(delayedMessage1.ip),delayedMessage1.port)
                            try {
                                socket!!.send(packet1)
                            }catch (e:Exception){

                            }
                        }
                    }
                    Thread.sleep(10)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } finally {
            // Runs however run exits, including after an exception caught by the outer catch.
            if (socket != null) {
                socket!!.close()
            }
        }
    }
}
