/*
 * Public mutable holder: two int fields and one byte, all zero.
 */
package app.gateway;

public class TempValues {
    public int tempA = 0;
    public byte tempB = 0;
    public int tempC = 0;
}
