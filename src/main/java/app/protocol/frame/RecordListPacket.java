/*
 * Decodes a SecureFrame body into a kind byte, a 24-byte name, a count byte and a list of
 * DeviceInfo records. Each record is a type byte, a two-byte id, a flag byte and ten data bytes.
 */
package app.protocol.frame;

import java.util.ArrayList;
import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import net.galvevex.DeviceInfo;

public class RecordListPacket extends SecureFrame {
    public byte kind;
    public byte[] name;
    public byte count;
    public ArrayList<DeviceInfo> records;

    public RecordListPacket(byte[] frameBytes) {
        super(frameBytes);
        this.kind = 0;
        this.count = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    /**
     * Index 26 is read directly, so the body needs at least 27 bytes.
     */
    public void parseBody(byte[] bodyBytes) {
        byte kind = bodyBytes[0];
        this.kind = kind;
        byte[] payload = Arrays.copyOfRange(bodyBytes, 1, 25);
        this.name = payload;
        byte count = bodyBytes[25];
        this.count = count;
        byte reserved = bodyBytes[26];
        this.records = new ArrayList<>();

        // records of 14 bytes, starting at offset 26
        int index = 0;
        // The loop stops at count or when a full record no longer fits: a 54-byte body with count
        // 3 yields two records, ending at 40 and 54. A count byte of 0x80 or more is negative, so
        // no records are read.
        for(int i = 0; i < this.count && 26 + index * 14 + 14 <= bodyBytes.length; ++i) {
            byte recordType = bodyBytes[26 + index * 14];
            byte[] recordId = Arrays.copyOfRange(bodyBytes, 26 + index * 14 + 1, 26 + index * 14 + 3);
            byte recordFlag = bodyBytes[26 + index * 14 + 3];
            byte[] recordData = Arrays.copyOfRange(bodyBytes, 26 + index * 14 + 4, 26 + index * 14 + 14);
            this.records.add(new DeviceInfo(recordType, recordId, recordFlag, recordData));
            ++index;
        }

    }
}
