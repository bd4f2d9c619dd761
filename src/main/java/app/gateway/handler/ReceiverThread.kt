/*
 * Binds a UDP socket to the given port. Until setRunning(false), it wraps each datagram's payload,
 * sender address and port in an Endpoint and queues it on PacketQueue for ParserThread.
 */
package app.gateway.handler

import java.net.DatagramPacket
import java.net.DatagramSocket
import l.a.b.frame.Endpoint

class ReceiverThread(private val storage: PacketQueue, private val port: Int) : Runnable {
    @Volatile
    private var running = true
    @JvmName("setRunning")
    fun setRunning(running: Boolean) {
        this.running = running
    }

    override fun run() {
        // With a 10240-byte buffer, as in SocketReceiver, long list replies arrive whole.
        val bs = ByteArray(10240)
        try {
            val localPort = port
            // If binding fails, the outer catch prints the error and the thread ends without
            // receiving anything.
            val socket = DatagramSocket(localPort)
            val packet = DatagramPacket(bs, bs.size)
            while (running) {
                try {
                    // receive blocks, so clearing running only takes effect after the next
                    // datagram arrives.
                    socket.receive(packet)
                    // bs is reused for every receive, so only the first packet.length bytes belong
                    // to this datagram. Copying them keeps the data intact when the next datagram
                    // overwrites the buffer.
                    val bs1 = packet.data.copyOfRange(0, packet.length)
                    val s = packet.address.toString()
                    val s1 = s.substring(1)
                    val port = packet.port
                    val g1 = Endpoint(bs1, s1, port)
                    storage.enqueue(g1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            socket.close()
            java.lang.System.err.println("接收停止...")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
