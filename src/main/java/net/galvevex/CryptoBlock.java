/*
 * Carries a token byte array, keeping the caller's array itself rather than a copy.
 */
package net.galvevex;

public class CryptoBlock
{
    public byte[] token;

    public CryptoBlock(byte type, byte[] token) {
        this.token = token;
    }
}
