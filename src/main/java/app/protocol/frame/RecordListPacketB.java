/*
 * Decodes a SecureFrame body into a kind byte, a 24-byte name, a two-byte length, a flag byte, a
 * count and DeviceInfo records. Each record is 14 bytes: a type byte, a two-byte id, a flag byte
 * and ten data bytes. getType masks the flag byte. getCount turns the value that
 * ByteUtils.sumUnsigned gives for length into a number of 20-item pages.
 */
package app.protocol.frame;

import java.util.ArrayList;
import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import net.galvevex.DeviceInfo;
import app.util.ByteUtils;

public class RecordListPacketB extends SecureFrame {
    public byte kind;
    public byte flag;
    public byte[] name;
    public byte[] length;
    public byte count;
    public ArrayList<DeviceInfo> records;

    public RecordListPacketB(byte[] frameBytes) {
        super(frameBytes);
        this.kind = 0;
        this.flag = 0;
        this.count = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseRecords(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    /**
     * Drops the top bit of flag: 0x81 gives 0x01.
     */
    public byte getType() {
        byte flag = this.flag;
        byte[] masks = ByteUtils.BIT_MASKS;
        return (byte) (flag & 0x7f);
    }

    // pages of 20, rounded up
    public int getCount() {
        int a = ByteUtils.sumUnsigned(this.length);
        int b = ByteUtils.sumUnsigned(this.length);
        // Adds one page when there is a remainder: 45 gives 2 + 1 = 3, 40 gives exactly 2, and 0
        // gives 0.
        return b / 20 + ((a % 20 == 0 ? 1 : 0) ^ 1);
    }

    /**
     * Index 28 is read directly, so the body needs at least 29 bytes.
     */
    public void parseRecords(byte[] bodyBytes) {
        byte kind = bodyBytes[0];
        this.kind = kind;
        byte[] sourceBytes2 = Arrays.copyOfRange(bodyBytes, 1, 25);
        this.name = sourceBytes2;
        byte[] sourceBytes3 = Arrays.copyOfRange(bodyBytes, 25, 27);
        this.length = sourceBytes3;
        byte flag = bodyBytes[27];
        this.flag = flag;
        byte count = bodyBytes[28];
        this.count = count;
        this.records = new ArrayList<>();

        // records of 14 bytes, starting at offset 29
        int index = 0;
        // A 57-byte body with count 4 yields two records, ending at 43 and 57, because the third
        // would end at 71. A count byte of 0x80 or more is negative, so no records are read.
        for(int i = 0; i < this.count && 29 + index * 14 + 14 <= bodyBytes.length; ++i) {
            byte recordType = bodyBytes[29 + index * 14];
            byte[] recordId = Arrays.copyOfRange(bodyBytes, 29 + index * 14 + 1, 29 + index * 14 + 3);
            byte recordFlag = bodyBytes[29 + index * 14 + 3];
            byte[] recordData = Arrays.copyOfRange(bodyBytes, 29 + index * 14 + 4, 29 + index * 14 + 14);
            this.records.add(new DeviceInfo(recordType, recordId, recordFlag, recordData));
            ++index;
        }

    }
}
