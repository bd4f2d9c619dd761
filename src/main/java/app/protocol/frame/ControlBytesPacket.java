/*
 * Decodes a SecureFrame body into a two-byte header and up to seven control bytes. Before
 * parseBody runs, the constructor resets every byte to zero and points header at the shared empty
 * buffer, so any byte the body lacks keeps its default.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import app.util.EmptyBuffers;

public class ControlBytesPacket extends SecureFrame {
    public byte[] header;
    public byte controlA;
    public byte controlB;
    public byte controlC;
    public byte controlD;
    public byte controlE;
    public byte controlF;
    public byte controlG;

    public ControlBytesPacket(byte[] frameBytes) {
        super(frameBytes);
        this.header = EmptyBuffers.BUFFER_2;
        this.controlA = 0;
        this.controlB = 0;
        this.controlC = 0;
        this.controlD = 0;
        this.controlE = 0;
        this.controlF = 0;
        this.controlG = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    public void parseBody(byte[] bodyBytes) {
        // Bytes 0–5 are read outside the try, so a body under 6 bytes throws from the constructor.
        byte[] header = Arrays.copyOfRange(bodyBytes, 0, 2);
        this.header = header;
        byte controlA = bodyBytes[2];
        this.controlA = controlA;
        byte controlB = bodyBytes[3];
        this.controlB = controlB;
        byte controlC = bodyBytes[4];
        this.controlC = controlC;
        byte controlD = bodyBytes[5];
        this.controlD = controlD;

        // Bytes 6–8 are optional. A missing index is caught and printed, and any field assigned
        // before it keeps its value: a 7-byte body sets controlE and leaves controlF and controlG
        // at 0.
        try {
            byte controlE = bodyBytes[6];
            this.controlE = controlE;
            byte controlF = bodyBytes[7];
            this.controlF = controlF;
            byte controlG = bodyBytes[8];
            this.controlG = controlG;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
