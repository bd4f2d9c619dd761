/*
 * A mutable int starting at zero; every holder of one instance sees its changes.
 */
package app.gateway;

public class SequenceCounter {
    public int value = 0;
}
