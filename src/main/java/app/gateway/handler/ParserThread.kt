/*
 * Drains the shared PacketQueue in a loop until setRunning(false). Each Endpoint that has bytes
 * and a non-empty host is decrypted in place with AesCrypto and filtered by its first byte. The
 * accepted ones go to PacketDispatcher.onPacketReceived.
 */
package app.gateway.handler

import android.util.Log
import app.util.AesCrypto
import l.a.b.frame.Endpoint

class ParserThread(private val storage: PacketQueue) : Runnable {
    /**
     * Volatile, so a setRunning call from another thread is seen at the loop's next check.
     */
    @Volatile
    private var running = true
    fun setRunning(running: Boolean) {
        this.running = running
    }

    override fun run() {
        while (running) {
            var g1: Endpoint? = null
            // Polls while holding the queue's monitor, so a poll never runs at the same time as an
            // enqueue.
            synchronized(storage) {
                try {
                    g1 = storage.packets.poll()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                val packet = g1
                if (packet != null && packet.ipBytes != null && "" != packet.host) {
                    // Replaces the ciphertext on the same Endpoint, so the dispatcher receives
                    // plaintext. If decrypt yields an empty array, indexing [0] throws into the
                    // catch below and the packet is skipped.
                    packet.ipBytes = AesCrypto.decrypt(packet.ipBytes!!)
                    val b = packet.ipBytes!![0]
                    // packet types other than 6, 8 and 21 are dropped
                    if (b != 6.toByte() && b != 8.toByte() && b != 21.toByte()) {
                        Log.e(
                            ParserThread::class.java.simpleName,
                            "- - - - 未知数据包 - - - -"
                        )
                        continue
                    }

                    // 数据包静态分发
                    PacketDispatcher.onPacketReceived(packet)
                }
            } catch (e: Exception) {
                // Any exception from decrypting or dispatching is printed, and the loop goes on to
                // the next packet.
                e.printStackTrace()
            }
        }
        Log.e(ParserThread::class.java.simpleName, "解析线程停了！！")
    }
}
