/*
 * Decodes a list of TokenRecord entries. Byte 0 is skipped, byte 1 is the kind, byte 2 is the
 * count, and 42-byte records follow from offset 3.
 */
package app.protocol.frame;

import java.util.ArrayList;
import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import net.galvevex.TokenRecord;

public class EntryList extends SecureFrame {
    public byte count;
    public ArrayList<TokenRecord> items;
    public byte kind;

    public EntryList(byte[] secureBytes) {
        super(secureBytes);
        this.kind = (byte) 0;
        this.count = (byte) 0;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    // Kind without its top bit.
    public byte getKind() {
        byte k1 = this.kind;
        return (byte) (k1 & 0x7f);
    }

    public void parse(byte[] raw) {
        byte reserved = raw[0];
        this.kind = raw[1];
        this.count = raw[2];
        this.items = new ArrayList<>();
        // Record i is 1 byte at 3+42i, then 24 bytes, then 16 bytes, then 1 byte at 44+42i. It is
        // read only when raw holds 45+42i bytes, so a count of 2 needs 87 bytes.
        for (int i = 0; i < this.count && (i * 42) + 45 <= raw.length; i++) {
            this.items.add(new TokenRecord(raw[(i * 42) + 3], Arrays.copyOfRange(raw, (i * 42) + 4, (i * 42) + 28), Arrays.copyOfRange(raw, (i * 42) + 28, (i * 42) + 44), raw[(i * 42) + 44]));
        }
    }
}
