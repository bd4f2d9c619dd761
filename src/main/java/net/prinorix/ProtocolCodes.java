/*
 * Defines two-byte protocol codes and the integer values that decodeCode derives from them when
 * the class loads.
 */
package net.prinorix;

public class ProtocolCodes
{
    public static final byte[] ACK_CODE = {0, 3};
    public static final byte[] NAK_CODE = {0, 4};
    public static final byte[] LOGIN_CODE = {0, 6};
    public static final byte[] LOGOUT_CODE = {0, 8};
    public static final byte[] HEARTBEAT_CODE = {3, 0};
    public static final byte[] ERROR_CODE = {-1, -18};
    public static final byte[] RESET_CODE = {0, 25};
    public static final byte[] SYNC_CODE = {11, 4};
    public static final byte[] NONE_CODE = {0, 0};
    public static final byte[] BUSY_CODE = {-17, 0};
    public static final byte[] TIMEOUT_CODE = {0, 10};
    /**
     * Static initializers run in textual order, so each _CODE array must be declared above the
     * _VALUE field that decodes it. For example, LOGIN_CODE {0, 6} gives 6 * 100 + 0 = 600.
     */
    public static final int LOGIN_VALUE = decodeCode(LOGIN_CODE);
    public static final int LOGOUT_VALUE = decodeCode(LOGOUT_CODE);
    public static final int HEARTBEAT_VALUE = decodeCode(HEARTBEAT_CODE);
    /**
     * Java bytes are signed, so ERROR_CODE {-1, -18} gives -18 * 100 + -1 = -1801, and BUSY_CODE
     * {-17, 0} gives -17.
     */
    public static final int ERROR_VALUE = decodeCode(ERROR_CODE);
    public static final int RESET_VALUE = decodeCode(RESET_CODE);
    public static final int SYNC_VALUE = decodeCode(SYNC_CODE);
    public static final int NONE_VALUE = decodeCode(NONE_CODE);
    public static final int BUSY_VALUE = decodeCode(BUSY_CODE);
    public static final int TIMEOUT_VALUE = decodeCode(TIMEOUT_CODE);

    static
    {
        decodeCode(ACK_CODE);
        decodeCode(NAK_CODE);
    }

    // second byte counts the hundreds, first byte is added as is
    public static int decodeCode(byte[] bytes) {
        return (int) (((bytes[1] * 100) + bytes[0]));
    }

}
