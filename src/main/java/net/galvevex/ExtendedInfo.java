/*
 * Holds a body with its status byte, header and footer bytes, and a length. header and footer
 * start as ten zero bytes.
 */
package net.galvevex;

public class ExtendedInfo
{
    public byte[] body;
    public byte status;
    public int length;
    public byte[] header = new byte[10];
    public byte[] footer = new byte[10];
    public ExtendedInfo() {}

    /**
     * This constructor leaves length at 0. Only the five-argument one sets it, and neither checks
     * it against body.length.
     */
    public ExtendedInfo(byte[] body, byte status,byte[] header,byte[] footer) {
        this.body = body;
        this.status = status;
        this.header =  header;
        this.footer =  footer;
    }

    public ExtendedInfo(int bodyLen, byte[] body, byte status,byte[] header,byte[] footer) {
        this.length = bodyLen;
        this.body = body;
        this.status = status;
        this.header =  header;
        this.footer =  footer;
    }
}
