/*
 * Holds received Endpoint frames for ParserThread. The receivers call enqueue, which locks this
 * object, the same monitor ParserThread holds while polling.
 */
package app.gateway.handler

import java.util.concurrent.ConcurrentLinkedQueue
import l.a.b.frame.Endpoint

class PacketQueue  {
    val packets: ConcurrentLinkedQueue<Endpoint> = ConcurrentLinkedQueue()

    @Synchronized
    fun enqueue(packet: Endpoint) {
        try {
            packets.add(packet)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
