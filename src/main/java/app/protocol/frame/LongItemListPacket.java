/*
 * Decodes a SecureFrame body into a kind byte, a 24-byte name, a two-byte code, a flag byte and
 * SessionInfo items, each a two-byte id plus an rssi byte. getType masks the flag byte.
 * getPageCount splits the value that ByteUtils.sumUnsigned gives for code into pages of 70.
 */
package app.protocol.frame;

import java.util.ArrayList;
import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import net.galvevex.SessionInfo;
import app.util.ByteUtils;

public class LongItemListPacket extends SecureFrame {
    public byte kind;
    public byte flagByte;
    public byte itemCount;
    public byte[] name;
    public byte[] code;
    public ArrayList<SessionInfo> items;

    public LongItemListPacket(byte[] frameBytes) {
        super(frameBytes);
        this.kind = 0;
        this.flagByte = 0;
        this.itemCount = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseItems(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    /**
     * Keeps the low seven bits of flagByte: 0xFF yields 0x7F.
     */
    public byte getType() {
        byte flagByte = this.flagByte;
        byte[] masks = ByteUtils.BIT_MASKS;
        return (byte) (flagByte & 0x7f);
    }

    // pages of 70, rounded up
    public int getPageCount() {
        int a = ByteUtils.sumUnsigned(this.code);
        int b = ByteUtils.sumUnsigned(this.code);
        // Rounds up: a value of 70 gives 1 page, and 71 gives 1 + 1 = 2.
        return b / 70 + ((a % 70 == 0 ? 1 : 0) ^ 1);
    }

    public void parseItems(byte[] bodyBytes) {
        // Small bodies are not guarded: a body under 29 bytes throws by index 28.
        this.kind = bodyBytes[0];
        byte[] deviceNameBtyes = Arrays.copyOfRange(bodyBytes, 1, 25);
        this.name = deviceNameBtyes;
        byte[] deviceCodeBytes = Arrays.copyOfRange(bodyBytes, 25, 27);
        this.code = deviceCodeBytes;
        this.flagByte = bodyBytes[27];
        this.itemCount = bodyBytes[28];
        this.items = new ArrayList<>();

        int index = 0;
        // Items start at offset 29 and take three bytes each, so a 35-byte body with itemCount 5
        // yields two items.
        for(int i = 0; i < this.itemCount && 29 + index * 3 + 3 <= bodyBytes.length; ++i) {
            byte[] itemBytes = Arrays.copyOfRange(bodyBytes, 29 + index * 3, 29 + index * 3 + 2);
            byte rssi = bodyBytes[29 + index * 3 + 2];
            this.items.add(new SessionInfo(itemBytes, rssi));
            ++index;
        }

    }
}
