/*
 * Carrier class with no fields.
 */
package app.dali.model;

public class EmptyMarker {
    /**
     * Does nothing, so every instance is identical.
     */
    public EmptyMarker() {
        // no-op
    }
}
