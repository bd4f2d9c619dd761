/*
 * Holds data bytes and a mode byte set at construction, plus a count that stays 0 until setCount
 * is called.
 */
package net.galvevex;

public class SessionInfo
{

    public byte[] data;
    public int count;
    public byte mode;

    public SessionInfo(byte[] data, byte mode) {
        this.data = data;
        this.mode = mode;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
