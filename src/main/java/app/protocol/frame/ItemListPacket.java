/*
 * Decodes a SecureFrame body into a kind byte, a two-byte code, a flag byte and a list of
 * SessionInfo items, each a two-byte id plus one rssi byte. getType masks the flag byte.
 * getPageCount splits the value that ByteUtils.sumUnsigned gives for code into pages of 70.
 */
package app.protocol.frame;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import net.galvevex.SessionInfo;
import app.util.ByteUtils;

public class ItemListPacket extends SecureFrame {
    public byte kind;
    public byte flagByte;
    public byte itemCount;
    public byte[] code;
    public ArrayList<SessionInfo> items;

    public ItemListPacket(byte[] frameBytes) {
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
     * Clears the top bit of the flag byte: 0x85 becomes 0x05.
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
        // Counts whole pages and adds one when a remainder exists: 141 gives 2 + 1 = 3, and 140
        // gives 2 + 0 = 2.
        return b / 70 + ((a % 70 == 0 ? 1 : 0) ^ 1);
    }

    public void parseItems(byte[] bodyBytes) {
        // A body of 4 bytes or fewer is logged with its contents and yields a zero two-byte code
        // and no items, leaving kind, flagByte and itemCount at 0.
        if (bodyBytes.length <= 4) {
            String TAG = ItemListPacket.class.getSimpleName();
            String message = "\u6570\u636e\u62a5\u9519\u8bef  ContentData\u4e3a " + Arrays.toString(bodyBytes);
            Log.i(TAG, message);
            this.code = new byte[2];
            this.items = new ArrayList<>();
        } else {
            this.kind = bodyBytes[0];
            byte[] codeBytes = Arrays.copyOfRange(bodyBytes, 1, 3);
            this.code = codeBytes;
            this.flagByte = bodyBytes[3];
            this.itemCount = bodyBytes[4];
            this.items = new ArrayList<>();
            int index = 0;

            // The loop stops at itemCount or when the next 3-byte item no longer fits. An 11-byte
            // body with itemCount 3 yields two items, ending at 8 and 11, because the third would
            // end at 14. itemCount is a signed byte, so a value of 0x80 or more is negative and no
            // items are read.
            for (int i = 0; i < this.itemCount && index * 3 + 5 + 3 <= bodyBytes.length; ++i) {
                byte[] itemBytes = Arrays.copyOfRange(bodyBytes, index * 3 + 5, index * 3 + 5 + 2);
                byte rssi = bodyBytes[index * 3 + 5 + 2];
                this.items.add(new SessionInfo(itemBytes, rssi));
                ++index;
            }

        }
    }
}
