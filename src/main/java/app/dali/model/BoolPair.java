/*
 * Immutable holder of two flags that are set once in the constructor.
 */
package app.dali.model;

public class BoolPair {
    public final boolean hasSwitch;
    public final boolean hasDimmer;

    public BoolPair(boolean hasSwitch, boolean hasDimmer) {
        this.hasSwitch = hasSwitch;
        this.hasDimmer = hasDimmer;
    }
}
