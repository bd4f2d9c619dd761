/*
 * A mutable x and y pair; the constructor keeps only the two coordinates.
 */
package app.widget;

public class Position {
    public float x = 0.0F;
    public float y = 0.0F;
    public Position(float x, float y, String debug) {
        this.x = x;
        this.y = y;
    }
}
