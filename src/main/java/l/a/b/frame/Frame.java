/*
 * Base of every frame type: stores the raw bytes, takes the header from the first byte and sets a
 * reply timeout from it, and checks the trailing checksum. Subclasses add parsing and override
 * getCode, describe and toBytes; setAddress also marks the frame as having an address.
 */
package l.a.b.frame;

import app.device.status.ItemKind;
import app.util.ByteUtils;

public abstract class Frame {
    public boolean dataSet;
    public boolean disabled;
    public boolean encrypted;
    public boolean compressed;
    public byte[] address;
    public long timestamp;
    public long timeout;
    public int retries;
    public ItemKind state;
    public byte header;
    public byte[] data;

    public Frame(final byte[] array) {
        this.header = 0;
        this.disabled = false;
        this.compressed = false;
        this.encrypted = false;
        this.dataSet = false;
        this.address = new byte[] { 0, 0 };
        this.timestamp = 0L;
        this.timeout = 0L;
        this.retries = 3;
        this.state = ItemKind.UNKNOWN;
        // The array is kept by reference, and an empty array throws at the header read below.
        this.data = array;
        this.header = this.data[0];
        final byte b = this.data[this.data.length - 1];
        // Header 16 waits 3000 ms; every other header, including 1 and 4, waits 1000 ms.
        switch (this.header) {
            case 16: {
                this.timeout = 3000L;
                break;
            }
            case 1:
            case 4: {
                this.timeout = 1000L;
                break;
            }
            default: {
                this.timeout = 1000L;
                break;
            }
        }
    }

    public int getAddressValue() {
        return ByteUtils.toCode(this.address);
    }

    public boolean verifyChecksum() {
        if (this.disabled) {
            System.err.println("");
            return false;
        }
        // Frames shorter than 12 bytes fail before any summing.
        if (this.data.length <= Integer.MAX_VALUE && this.data.length >= 12) {
            // The last byte holds the low 8 bits of the sum of all preceding bytes.
            int i = 0;
            int n = 0;
            while (i < this.data.length - 1) {
                // Bytes add as signed values, so a total of 300 compares as 44 (0x2C) and a total
                // of -1 compares as 0xFF.
                n += this.data[i];
                ++i;
            }
            if ((byte) (n & 0xFF) != this.data[this.data.length - 1]) {
                System.err.println("\u6570\u636e\u6821\u9a8c\u4e0d\u901a\u8fc7");
                return false;
            }
        } else {
            System.err.println("\u6570\u636e\u957f\u5ea6\u5f02\u5e38");
            return false;
        }
        return true;
    }

    public byte getCode() {
        return 0;
    }

    /**
     * The array is stored by reference, and getAddressValue reads it through ByteUtils.toCode.
     */
    public Frame setAddress(final byte[] address) {
        this.dataSet = true;
        this.address = address;
        return this;
    }

    public abstract byte[] toBytes();

    public String describe() {
        return "0000";
    }
}
