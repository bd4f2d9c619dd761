/*
 * Decodes a record made of a fixed 59-byte prefix of single bytes and fixed-width byte fields,
 * followed by itemCount 31-byte CryptoBlock entries. The constructor fills defaults, including
 * port built from 58888 as big-endian bytes, and a successful parse overwrites every one of them.
 */
package app.protocol.frame;

import java.util.ArrayList;
import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import net.galvevex.CryptoBlock;
import app.util.ByteUtils;

public class RecordSet extends SecureFrame {
    public byte[] address13;
    public byte[] checksum;
    public byte[] dns;
    public byte[] endCode;
    public ArrayList<CryptoBlock> entries;
    public byte flags;
    public byte[] gateway;
    public byte[] mask;
    public byte itemCount;
    public byte kind;
    public byte[] payload13;
    public byte[] port;
    public byte[] serial;
    public byte[] startCode;

    public RecordSet(byte[] secureBytes) {
        super(secureBytes);
        this.kind = (byte) 0;
        this.serial = new byte[6];
        this.port = ByteUtils.shortToBytesBigEndian(58888);
        this.flags = (byte) 0;
        this.payload13 = new byte[24];
        this.address13 = new byte[4];
        this.mask = new byte[4];
        this.gateway = new byte[4];
        this.dns = new byte[4];
        this.startCode = new byte[2];
        this.endCode = new byte[2];
        this.checksum = new byte[2];
        this.itemCount = (byte) 0;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * Bytes 1 and 10 are skipped. Of the 4-byte fields, only mask is passed through
     * ByteUtils.reverse4. raw needs at least 59 bytes, because itemCount is read from offset 58.
     */
    public void parse(byte[] raw) {
        this.kind = raw[0];
        byte reserved = raw[1];
        this.serial = Arrays.copyOfRange(raw, 2, 8);
        this.port = Arrays.copyOfRange(raw, 8, 10);
        reserved = raw[10];
        this.flags = raw[11];
        this.payload13 = Arrays.copyOfRange(raw, 12, 36);
        this.address13 = Arrays.copyOfRange(raw, 36, 40);
        this.mask = ByteUtils.reverse4(Arrays.copyOfRange(raw, 40, 44));
        this.gateway = Arrays.copyOfRange(raw, 44, 48);
        this.dns = Arrays.copyOfRange(raw, 48, 52);
        this.startCode = Arrays.copyOfRange(raw, 52, 54);
        this.endCode = Arrays.copyOfRange(raw, 54, 56);
        this.checksum = Arrays.copyOfRange(raw, 56, 58);
        this.itemCount = raw[58];
        this.entries = new ArrayList<>();
        // Entry i is a byte at 59+31i and 30 bytes from 60+31i. The loop checks only that 60+31i
        // bytes exist, so a short last entry gets its slice zero-padded by copyOfRange.
        for (int i = 0; i < this.itemCount && (i * 31) + 60 <= raw.length; i++) {
            this.entries.add(new CryptoBlock(raw[(i * 31) + 59], Arrays.copyOfRange(raw, (i * 31) + 60, (i * 31) + 90)));
        }
    }
}
