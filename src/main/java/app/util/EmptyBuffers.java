/*
 * Provides shared zero-filled byte arrays of fixed lengths, from 0 to 30, as static constants.
 * Only the references are final: a caller writing into one changes it for every other user.
 */
package app.util;

public class EmptyBuffers {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static final byte[] BUFFER_1 = new byte[1];

    public static final byte[] BUFFER_2 = new byte[2];

    public static final byte[] BUFFER_4 = new byte[4];

    public static final byte[] BUFFER_6 = new byte[6];

    public static final byte[] BUFFER_8 = new byte[8];

    public static final byte[] BUFFER_10 = new byte[10];

    public static final byte[] BUFFER_16 = new byte[16];

    public static final byte[] BUFFER_23 = new byte[23];

    public static final byte[] BUFFER_24 = new byte[24];

    public static final byte[] BUFFER_30 = new byte[30];
}
