/*
 * Decodes a SecureFrame body into a kind byte, a 24-byte name, ten header bytes (seven flags,
 * count, flagNine and recordCount) and ExtendedInfo records. Each 23-byte record holds a two-byte
 * id, a flag byte and two ten-byte blocks. getFlags masks flagNine, and getCount turns the count
 * byte into pages of 70.
 */
package app.protocol.frame;

import java.util.ArrayList;
import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import net.galvevex.ExtendedInfo;
import app.util.ByteUtils;

public class RecordListPacketC extends SecureFrame {
    public byte kind;
    public byte flagOne;
    public byte flagTwo;
    public byte flagThree;
    public byte flagFour;
    public byte flagFive;
    public byte flagSix;
    public byte flagSeven;
    public byte count;
    public byte flagNine;
    /**
     * Sets how many records parseRecords reads; it is separate from count, which feeds getCount.
     */
    public byte recordCount;
    public byte[] name;
    public ArrayList<ExtendedInfo> records;

    public RecordListPacketC(byte[] frameBytes) {
        super(frameBytes);
        this.kind = 0;
        this.flagOne = 0;
        this.flagTwo = 0;
        this.flagThree = 0;
        this.flagFour = 0;
        this.flagFive = 0;
        this.flagSix = 0;
        this.flagSeven = 0;
        this.count = 0;
        this.flagNine = 0;
        this.recordCount = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseRecords(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    /**
     * Keeps the low seven bits of flagNine: 0xC3 gives 0x43.
     */
    public byte getFlags() {
        byte flagNine = this.flagNine;
        byte[] masks = ByteUtils.BIT_MASKS;
        return (byte) (flagNine & 0x7f);
    }

    // pages of 70, rounded up
    public int getCount() {
        byte count = this.count;
        byte[] masks = ByteUtils.BIT_MASKS;
        // Masking with 0xff reads the byte as a value from 0 to 255, so 0xC8 becomes 200, which
        // gives 2 + 1 = 3 pages.
        int a = count & 0xff;
        int b = count & 0xff;
        return b / 70 + ((a % 70 == 0 ? 1 : 0) ^ 1);
    }

    /**
     * Index 34 is read directly, so the body needs at least 35 bytes.
     */
    public void parseRecords(byte[] bodyBytes) {
        byte kind = bodyBytes[0];
        this.kind = kind;
        byte[] sourceBytes1 = Arrays.copyOfRange(bodyBytes, 1, 25);
        this.name = sourceBytes1;
        byte flagOne = bodyBytes[25];
        this.flagOne = flagOne;
        byte flagTwo = bodyBytes[26];
        this.flagTwo = flagTwo;
        byte flagThree = bodyBytes[27];
        this.flagThree = flagThree;
        byte flagFour = bodyBytes[28];
        this.flagFour = flagFour;
        byte flagFive = bodyBytes[29];
        this.flagFive = flagFive;
        byte flagSix = bodyBytes[30];
        this.flagSix = flagSix;
        byte flagSeven = bodyBytes[31];
        this.flagSeven = flagSeven;
        byte count = bodyBytes[32];
        this.count = count;
        byte flagNine = bodyBytes[33];
        this.flagNine = flagNine;
        byte recordCount = bodyBytes[34];
        this.recordCount = recordCount;
        this.records = new ArrayList<>();

        // records of 23 bytes, starting at offset 35
        int index = 0;
        // The loop stops at recordCount or when 23 bytes no longer fit: an 81-byte body with
        // recordCount 3 yields two records, ending at 58 and 81. A recordCount of 0x80 or more is
        // negative, so no records are read.
        for(int i = 0; i < this.recordCount && 35 + index * 23 + 23 <= bodyBytes.length; ++i) {
            byte[] recordId = Arrays.copyOfRange(bodyBytes, 35 + index * 23, 35 + index * 23 + 2);
            byte recordFlag = bodyBytes[35 + index * 23 + 2];
            // The first block spans record bytes 3–12 and the second spans bytes 13–22.
            byte[] firstBlock = Arrays.copyOfRange(bodyBytes, 35 + index * 23 + 3, 35 + index * 23 + 3 + 10);
            byte[] secondBlock = Arrays.copyOfRange(bodyBytes, 35 + index * 23 + 3 + 10, 35 + index * 23 + 3 + 10 + 10);
            this.records.add(new ExtendedInfo(recordId, recordFlag, firstBlock, secondBlock));
            ++index;
        }

    }
}
