/*
 * Defines two two-byte status codes that share the second byte 104 and differ only in the first.
 */
package net.prinorix;

public class StatusCodes
{
    public static final byte[] STATUS_OK_CODE = {103, 104};
    public static final byte[] STATUS_FAIL_CODE = {104, 104};
}
