/*
 * Defines two two-byte reply codes that share the first byte 0x51 and differ only in the second.
 */
package net.prinorix;

public class ReplyCodes
{
    public static final byte[] REPLY_OK_CODE = {0x51, 0x26};
    public static final byte[] REPLY_FAIL_CODE = {0x51, 0x27};
}
