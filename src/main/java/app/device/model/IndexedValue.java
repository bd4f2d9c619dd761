/*
 * Pairs an int index with a float value, both public and mutable.
 */
package app.device.model;

public class IndexedValue {
    public int index;
    public float value;

    public IndexedValue(int index, float value) {
        this.index = index;
        this.value = value;
    }
}
