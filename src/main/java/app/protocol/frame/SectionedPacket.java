/*
 * Decodes a SecureFrame body into a two-byte header, a flag byte and eight fixed-size sections
 * ending at offset 49. Parsing after the header is all or nothing. If any section read fails,
 * every section is reset to a zero-filled array of its normal size and the flag is reset to 0.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class SectionedPacket extends SecureFrame {
    public byte[] header;
    public byte[] sectionOne;
    public byte flag;
    public byte[] sectionTwo;
    public byte[] sectionThree;
    public byte[] sectionFour;
    public byte[] sectionFive;
    public byte[] sectionSix;
    public byte[] sectionSeven;
    public byte[] sectionEight;

    public SectionedPacket(byte[] frameBytes) {
        super(frameBytes);
        this.flag = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    public void parseBody(byte[] bodyBytes) {
        // For any non-null body this copy succeeds, because copyOfRange pads with zeros; even an
        // empty body gives a two-byte header.
        byte[] header = Arrays.copyOfRange(bodyBytes, 0, 2);
        this.header = header;

        // A full parse needs at least 41 bytes, since the last copy starts at 41, and a body of 41
        // to 48 bytes gets a zero-padded sectionEight. A 30-byte body parses up to sectionThree,
        // fails at offset 31 and drops to the fallback.
        try {
            byte[] sectionOne = Arrays.copyOfRange(bodyBytes, 2, 4);
            this.sectionOne = sectionOne;
            byte flag = bodyBytes[4];
            this.flag = flag;
            byte[] sectionTwo = Arrays.copyOfRange(bodyBytes, 5, 29);
            this.sectionTwo = sectionTwo;
            byte[] sectionThree = Arrays.copyOfRange(bodyBytes, 29, 31);
            this.sectionThree = sectionThree;
            byte[] sectionFour = Arrays.copyOfRange(bodyBytes, 31, 33);
            this.sectionFour = sectionFour;
            byte[] sectionFive = Arrays.copyOfRange(bodyBytes, 33, 35);
            this.sectionFive = sectionFive;
            byte[] sectionSix = Arrays.copyOfRange(bodyBytes, 35, 37);
            this.sectionSix = sectionSix;
            byte[] sectionSeven = Arrays.copyOfRange(bodyBytes, 37, 41);
            this.sectionSeven = sectionSeven;
            byte[] sectionEight = Arrays.copyOfRange(bodyBytes, 41, 49);
            this.sectionEight = sectionEight;
        } catch (Exception e) {
            // The fallback overwrites any sections already assigned in the try, so no partial
            // values survive. Its sizes match the try: 2, 24, 2, 2, 2, 2, 4 and 8 bytes.
            byte[] fallback = new byte[2];
            this.sectionOne = fallback;
            this.flag = 0;
            fallback = new byte[24];
            this.sectionTwo = fallback;
            fallback = new byte[2];
            this.sectionThree = fallback;
            fallback = new byte[2];
            this.sectionFour = fallback;
            fallback = new byte[2];
            this.sectionFive = fallback;
            fallback = new byte[2];
            this.sectionSix = fallback;
            fallback = new byte[4];
            this.sectionSeven = fallback;
            fallback = new byte[8];
            this.sectionEight = fallback;
        }

    }
}
