/*
 * Reads datagrams from a socket supplied by the caller. Until setRunning(false), it queues each
 * payload with the sender's address and port on PacketQueue.
 */
package app.gateway.handler

import java.net.DatagramPacket
import java.net.DatagramSocket
import l.a.b.frame.Endpoint

class SocketReceiver(private val socket: DatagramSocket, private val storage: PacketQueue)  : Runnable {
    @Volatile
    private var running = true

    override fun run() {
        val bs = ByteArray(10240)
        val packet = DatagramPacket(bs, bs.size)
        while (running) {
            try {
                // When the socket is closed, the loop skips receiving but still runs until running
                // is cleared.
                if (!socket.isClosed) {
                    socket.receive(packet)
                    // Copies only the received length out of the reused buffer before the next
                    // receive overwrites it.
                    val bs1 = packet.data.copyOfRange(0, packet.length)
                    val s = packet.address.toString()
                    val s1 = s.substring(1)
                    val port = packet.port
                    val g1 = Endpoint(bs1, s1, port)
                    storage.enqueue(g1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    fun setRunning(running: Boolean) {
        this.running = running
    }

    companion object
}
