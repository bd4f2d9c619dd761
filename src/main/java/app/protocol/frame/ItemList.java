/*
 * Decodes a list of CryptoBlock items: a 2-byte header, a count byte at offset 2, then 31-byte
 * items from offset 3.
 */
package app.protocol.frame;

import java.util.ArrayList;
import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import net.galvevex.CryptoBlock;
import app.util.EmptyBuffers;

public class ItemList extends SecureFrame {
    public byte count;
    public byte[] header8;
    public ArrayList<CryptoBlock> items;

    public ItemList(byte[] secureBytes) {
        super(secureBytes);
        this.header8 = EmptyBuffers.BUFFER_2;
        this.count = (byte) 0;
        this.items = new ArrayList<>();
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    public void parse(byte[] raw) {
        this.header8 = Arrays.copyOfRange(raw, 0, 2);
        this.count = raw[2];
        this.items = new ArrayList<>();
        // Item i is one byte at 3+31i plus the 30 bytes after it, read only when raw holds 34+31i
        // bytes, so a count of 2 needs 65 bytes.
        for (int i = 0; i < this.count && (i * 31) + 34 <= raw.length; i++) {
            this.items.add(new CryptoBlock(raw[(i * 31) + 3], Arrays.copyOfRange(raw, (i * 31) + 4, (i * 31) + 34)));
        }
    }
}
