/*
 * Pairs a host string with its raw IP bytes, keeping the array by reference.
 */
package l.a.b.frame;

public class Endpoint
{
    public String host;
    public byte[] ipBytes;

    public Endpoint(final byte[] ipBytes, final String host, final int n) {
        this.ipBytes = ipBytes;
        this.host = host;
    }
}
