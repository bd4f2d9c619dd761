/*
 * Mutable record of an enabled flag and start, end and step levels.
 */
package app.dali.model;

public class LevelSetting {
    /**
     * These defaults are always overwritten, because the only constructor assigns all four fields.
     */
    public boolean enabled = false;
    public int startLevel = 0;
    public int endLevel = 0;
    public int stepSize = 0;

    public LevelSetting(boolean enabled, int startLevel, int endLevel, int stepSize) {
        this.enabled = enabled;
        this.startLevel = startLevel;
        this.endLevel = endLevel;
        this.stepSize = stepSize;
    }
}
