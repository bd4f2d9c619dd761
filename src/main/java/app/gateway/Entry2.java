/*
 * Mutable record of two zeroed int indexes and a shared byte buffer.
 */
package app.gateway;

import app.util.EmptyBuffers;

public class Entry2 {
    public int indexA = 0;
    public int indexB = 0;
    public byte[] data = EmptyBuffers.BUFFER_10;
}
