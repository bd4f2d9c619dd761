/*
 * Declares per-device operations, each keyed by a DeviceInfo. It mixes void setters and commands
 * with boolean queries such as isReachable, isDimmable, isActive, isBusy and hasTag. The interface
 * holds no state and has no implementation here, so what each call sends or changes is up to the
 * implementing class.
 */
package app.dali.api;

import app.device.status.ItemKind;
import app.gateway.DeviceInfo;

public interface DeviceControl {
    void lock(DeviceInfo device);
    void setEnabled(DeviceInfo device, boolean enabled);
    void setWhite(DeviceInfo device, int white);
    void pauseDevice(DeviceInfo device);
    void setRgb(DeviceInfo device, int red, int green, int blue);
    void setTemperature(DeviceInfo device, int temperature);
    boolean isReachable(DeviceInfo device);
    void setPair(DeviceInfo device, boolean first, boolean second);
    void startBlink(DeviceInfo device);
    void setByte(DeviceInfo device, byte value);
    void setPriority(DeviceInfo device, int priority);
    boolean isDimmable(DeviceInfo device);
    void confirm(DeviceInfo device);
    void setInverted(DeviceInfo device, boolean inverted);
    /**
     * Takes the same ItemKind enum that DaliSceneController uses to tag scene frames.
     */
    void setMode(DeviceInfo device, ItemKind kind);
    void setColour(DeviceInfo device, int red, int green, int blue);
    void setDimLevel(DeviceInfo device, int level);
    void stopBlink(DeviceInfo device);
    void refresh(DeviceInfo device);
    boolean isActive(DeviceInfo device);
    void setFlagsWithLevel(DeviceInfo device, int level, boolean first, boolean second, boolean third);
    /**
     * The long positional list of ints and booleans has no names in the types, so callers and
     * implementations must agree on the order exactly.
     */
    void setColourAll(DeviceInfo device, boolean enabled, int first, int second, int third, int fourth, int fifth, int sixth, int seventh, boolean secondFlag, boolean thirdFlag, int eighth, int ninth, int tenth, int eleventh);
    void turnOff(DeviceInfo device);
    void setBlue(DeviceInfo device, int blue);
    void setFlags4(DeviceInfo device, boolean first, boolean second, boolean third, boolean fourth);
    void setFading(DeviceInfo device, boolean fading);
    boolean isBusy(DeviceInfo device);
    void setAllFlags(DeviceInfo device, boolean first, boolean second, boolean third, boolean fourth, boolean fifth, boolean sixth, boolean seventh);
    boolean hasTag(DeviceInfo device, String tag);
    void identify(DeviceInfo device);
    void resetDevice(DeviceInfo device);
    /**
     * Differs from setColour and setRgb by the extra enabled flag and a white channel.
     */
    void setColourFull(DeviceInfo device, boolean enabled, int red, int green, int blue, int white);
    void setFourValues(DeviceInfo device, int first, int second, int third, int fourth);
    void setOnOff(DeviceInfo device, boolean on);
    void setTriple(DeviceInfo device, boolean enabled, int first, int second, int third);
    void setGreen(DeviceInfo device, int green);
    void setDelay(DeviceInfo device, int delay);
    void unlock(DeviceInfo device);
    void setLevelRaw(DeviceInfo device, int level);
    void setColourTemp(DeviceInfo device, int colourTemp);
    void setRed(DeviceInfo device, int red);
    void setMinLevel(DeviceInfo device, int level);
    void setBrightnessStep(DeviceInfo device, int step);
}
