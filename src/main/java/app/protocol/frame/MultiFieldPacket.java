/*
 * Decodes a SecureFrame body into a kind byte and, for bodies longer than 3 bytes, five two-byte
 * fields with their flag bytes plus the single byte third. Every array field starts out pointing
 * at the shared EmptyBuffers.BUFFER_2 and every byte at 0. Those defaults remain whenever
 * parseBody reads only the kind byte.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import app.util.EmptyBuffers;

public class MultiFieldPacket extends SecureFrame {
    public byte kind;
    public byte[] first;
    public byte firstFlag;
    public byte[] second;
    public byte secondFlag;
    public byte third;
    public byte[] fourth;
    public byte fourthFlag;
    public byte[] fifth;
    public byte fifthFlag;
    public byte[] sixth;
    public byte sixthFlag;

    public MultiFieldPacket(byte[] frameBytes) {
        super(frameBytes);
        this.kind = 0;
        // This one array is shared by all five array fields until parseBody assigns each field its
        // own copy.
        byte[] empty = EmptyBuffers.BUFFER_2;
        this.first = empty;
        this.firstFlag = 0;
        this.second = empty;
        this.secondFlag = 0;
        this.third = 0;
        this.fourth = empty;
        this.fourthFlag = 0;
        this.fifth = empty;
        this.fifthFlag = 0;
        this.sixth = empty;
        this.sixthFlag = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    public void parseBody(byte[] bodyBytes) {
        byte kind = bodyBytes[0];
        this.kind = kind;
        // Bodies of 1 to 3 bytes set only kind. Longer bodies are read up to index 17, so they
        // need at least 18 bytes, and bodies of 4 to 17 bytes throw.
        if (bodyBytes.length > 3) {
            // Byte 1 sits between kind and the first field and is not stored. From index 2 on,
            // each field is two bytes followed by a flag, except third, which is a single byte at
            // index 8.
            byte reserved = bodyBytes[1];
            byte[] first = Arrays.copyOfRange(bodyBytes, 2, 4);
            this.first = first;
            byte firstFlag = bodyBytes[4];
            this.firstFlag = firstFlag;
            byte[] second = Arrays.copyOfRange(bodyBytes, 5, 7);
            this.second = second;
            byte secondFlag = bodyBytes[7];
            this.secondFlag = secondFlag;
            byte third = bodyBytes[8];
            this.third = third;
            byte[] fourth = Arrays.copyOfRange(bodyBytes, 9, 11);
            this.fourth = fourth;
            byte fourthFlag = bodyBytes[11];
            this.fourthFlag = fourthFlag;
            byte[] fifth = Arrays.copyOfRange(bodyBytes, 12, 14);
            this.fifth = fifth;
            byte fifthFlag = bodyBytes[14];
            this.fifthFlag = fifthFlag;
            byte[] sixth = Arrays.copyOfRange(bodyBytes, 15, 17);
            this.sixth = sixth;
            byte sixthFlag = bodyBytes[17];
            this.sixthFlag = sixthFlag;
        }

    }
}
