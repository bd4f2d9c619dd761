/*
 * Decodes a listing of three-byte SessionInfo entries behind a header of type, head, key, flag and
 * count. pageCount reads key as a big-endian total and divides it into pages of 70.
 */
package app.protocol.frame;

import java.util.ArrayList;
import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import net.galvevex.SessionInfo;
import app.util.ByteUtils;

public class Container extends SecureFrame {
    public byte count;
    public ArrayList<SessionInfo> entries;
    public byte flag;
    public byte[] head;
    public byte[] key;
    public byte type;

    public Container(byte[] secureBytes) {
        super(secureBytes);
        this.type = (byte) 0;
        this.flag = (byte) 0;
        this.count = (byte) 0;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    // Flag without its top bit.
    public byte getFlag2() {
        byte f1 = this.flag;
        return (byte) (f1 & 0x7f);
    }

    // Number of pages of 70, rounded up.
    public int pageCount() {
        // For example, key bytes 00 8D give 141, and 141 % 70 is 1, so the result is 141 / 70 + 1
        // = 3, while 140 gives exactly 2.
        int d = ByteUtils.toShortBigEndian(this.key);
        return d % 70 != 0 ? (d / 70) + 1 : d / 70;
    }

    public void parse(byte[] raw) {
        // A token of 2 or less resets every field to zero or empty, and head and key then share
        // one new 2-byte array.
        if (ByteUtils.toShortBigEndian(this.token) <= 2) {
            byte[] empty = new byte[2];
            this.type = (byte) 0;
            this.head = empty;
            this.key = empty;
            this.flag = (byte) 0;
            this.count = (byte) 0;
            this.entries = new ArrayList<>();
            return;
        }
        this.type = raw[0];
        this.head = Arrays.copyOfRange(raw, 1, 3);
        this.key = Arrays.copyOfRange(raw, 3, 5);
        this.flag = raw[5];
        this.count = raw[6];
        this.entries = new ArrayList<>();
        // Entry i spans offsets 7+3i to 9+3i, so it is read only when raw holds 10+3i bytes; a
        // negative count byte yields no entries.
        for (int i = 0; i < this.count && (i * 3) + 10 <= raw.length; i++) {
            this.entries.add(new SessionInfo(Arrays.copyOfRange(raw, (i * 3) + 7, (i * 3) + 9), raw[(i * 3) + 9]));
        }
    }
}
