/*
 * Builds a gateway reply with FrameBuilder, encrypts and decrypts it with AesCrypto, and parses it
 * with PrefixedBodyPacket to check its checksum and how its fields split. A second test shows
 * verifyChecksum rejecting a changed byte and a code of 0.
 */
package l.a.b.frame

import app.protocol.frame.PrefixedBodyPacket
import app.util.AesCrypto
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The checksum and the AES round trip that every frame to and from a gateway rests on. */
class FrameCryptoTest {
    /** A gateway reply: type 6, sequence, MAC, code, token, result, payload, checksum. */
    private fun reply(code: Byte, vararg payload: Byte): ByteArray = FrameBuilder().append(6).append(1)
        .appendBytes(byteArrayOf(1, 2, 3, 4, 5, 6)).append(code).appendBytes(byteArrayOf(0, 0)).append(0)
        .appendBytes(payload).finishWithChecksum()

    @Test
    fun replySurvivesTheAesRoundTripWithItsChecksum() {
        val plain = reply(0x13, 7, 8, 9)
        // The checksum is the low byte of the sum of all earlier bytes: 6 + 1 + 21 + 19 + 24 = 71,
        // the zero bytes adding nothing.
        assertEquals((6 + 1 + (1 + 2 + 3 + 4 + 5 + 6) + 0x13 + 7 + 8 + 9).toByte(), plain.last())
        val wire = AesCrypto.encrypt(plain)
        assertEquals(plain.size, wire.size)
        assertFalse(plain.contentEquals(wire))

        val frame = PrefixedBodyPacket(AesCrypto.decrypt(wire))
        assertTrue(frame.verifyChecksum())
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6), frame.macAddress)
        assertArrayEquals(byteArrayOf(7, 8), frame.prefix)
        assertArrayEquals(byteArrayOf(9), frame.payload)
    }

    @Test
    fun changedByteOrEmptyCodeFailsTheChecksum() {
        // Index 9 is the first token byte, changed from 0 to 1 after the checksum was written.
        val changed = reply(0x13, 7, 8, 9).also { it[9] = 1 }
        assertFalse(PrefixedBodyPacket(changed).verifyChecksum())
        // Here the sum matches, so the code of 0 alone makes the check fail.
        assertFalse(PrefixedBodyPacket(reply(0, 7, 8, 9)).verifyChecksum())
    }
}
