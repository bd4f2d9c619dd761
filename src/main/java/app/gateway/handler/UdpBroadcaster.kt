/*
 * Sends queued frames over UDP from its own thread. run opens one DatagramSocket, polls sendQueue
 * every 100 ms, encrypts each frame's data with AesCrypto and sends it to the address from
 * PrefHelper. SetConfigCommand frames go once to their own port, while ErrorCommand frames go to
 * every port in a fixed range. Setting running to false ends the loop, and the finally block
 * closes the socket.
 */
package app.gateway.handler

import l.a.b.frame.Frame
import app.common.PrefHelper
import app.util.AesCrypto
import dali.command.ErrorCommand
import dali.command.SetConfigCommand
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.ConcurrentLinkedQueue

//    负责UDP线程广播
class UdpBroadcaster : Runnable {

    private var socket: DatagramSocket? = null
    private var broadcastAddress: InetAddress? = null
    /**
     * Producers on other threads add frames here; the concurrent queue lets them do so while run
     * polls it.
     */
    val sendQueue = ConcurrentLinkedQueue<Frame>()

    /**
     * Volatile so that a false written by another thread is seen; the loop exits after finishing
     * its current frame and sleep.
     */
    @Volatile
    var running = true

    override fun run() {
        try {
            socket = DatagramSocket()
            while (running) {
                var packet: Frame? = null
                if (sendQueue.isNotEmpty()) {
                    packet = sendQueue.poll()
                }
                if (packet != null) {
                    // The address is a setting, read for each frame (PrefHelper.getGatewayAddress).
                    broadcastAddress = InetAddress.getByName(PrefHelper.getGatewayAddress())
                    val encryptedBuf = AesCrypto.encrypt(packet.data)
                    when (packet) {
                        is SetConfigCommand -> {
                            val datagramPacket = DatagramPacket(
                                encryptedBuf,
                                0,
                                encryptedBuf.size,
                                broadcastAddress,
                                packet.port
                            )
                            try {
                                socket?.send(datagramPacket)
                            } catch (e: Exception) {
                            }
                        }
                        is ErrorCommand -> {
                            // Twenty ports, 58888 through 58907, each followed by a 20 ms pause,
                            // so one frame takes roughly 400 ms. A failed send skips its pause and
                            // moves on to the next port.
                            for (port in 58888..58907) {
                                val udp = DatagramPacket(
                                    encryptedBuf,
                                    0,
                                    encryptedBuf.size,
                                    broadcastAddress,
                                    port
                                )
                                try {
                                    socket?.send(udp)
                                    Thread.sleep(20)
                                } catch (e: Exception) {
                                }
                            }
                        }
                        else -> {
                            println("未知包")
                        }
                    }
                }
                Thread.sleep(100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            socket?.close()
            socket = null
        }
    }
}
