/*
 * Blends two colors channel by channel. The constructor splits both colors into red, green and
 * blue, and interpolate mixes those channels by a rate and returns an opaque color.
 */
package app.widget;

import android.graphics.Color;

public class ColorGradient {
    public int startColor;
    public int endColor;
    public int startRed;
    public int startBlue;
    public int startGreen;
    public int endRed;
    public int endBlue;
    public int endGreen;

    public ColorGradient(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.splitChannels();
    }

    /**
     * Must run again after startColor or endColor is changed, since interpolate reads only the
     * split channels.
     */
    public final void splitChannels() {
        this.startRed = Color.red(this.startColor);
        this.startBlue = Color.blue(this.startColor);
        this.startGreen = Color.green(this.startColor);
        this.endRed = Color.red(this.endColor);
        this.endBlue = Color.blue(this.endColor);
        this.endGreen = Color.green(this.endColor);
    }

    public int interpolate(float rate) {
        // Adding 0.5 rounds: red from 0 to 255 at rate 0.5 gives 128.
        int red = (int) ((this.endRed - this.startRed) * rate + 0.5D + this.startRed);
        int green = (int) ((this.endGreen - this.startGreen) * rate + 0.5D + this.startGreen);
        int blue = (int) ((this.endBlue - this.startBlue) * rate + 0.5D + this.startBlue);
        return Color.rgb(red, green, blue);
    }
}
