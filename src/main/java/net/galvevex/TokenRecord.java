/*
 * Holds a record's type and flag bytes with its key and data arrays, all set by the constructor
 * and left public for direct change.
 */
package net.galvevex;

public class TokenRecord
{
    public byte type;
    public byte[] key;
    public byte[] data;
    public byte flag;

    public TokenRecord(byte type, byte[] key, byte[] data, byte flag) {
        this.type = type;
        this.key = key;
        this.data = data;
        this.flag = flag;
    }
}
