/*
 * Mutable record whose content and payload start as the same EmptyBuffers array.
 */
package app.gateway;

import app.util.EmptyBuffers;

public class ByteRecord {
    public int count = 0;
    public byte[] content;
    public byte[] payload = content = EmptyBuffers.BUFFER_10;
}
