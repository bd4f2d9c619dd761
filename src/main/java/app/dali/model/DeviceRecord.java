/*
 * Holds a raw payload with its kind byte and size, plus optional text fields.
 */
package app.dali.model;

public class DeviceRecord {
    public String name;
    public String description;
    public String label;
    public final byte[] payload;
    public final byte kind;
    public final int size;

    public DeviceRecord(byte[] payload, byte kind, int size) {
        // The array reference is stored as given, so later changes to the caller's array show
        // through. size is kept separately and is not checked against payload.length.
        this.payload = payload;
        this.kind = kind;
        this.size = size;
    }

    /**
     * name, label and description are public and mutable, so these setters are not the only way to
     * change them.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
