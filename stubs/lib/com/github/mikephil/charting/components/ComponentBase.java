// Stand-in for MPAndroidChart (no registry here serves it): the base of the parts of a chart (axes,
// description, legend) that can be turned off, with the members the app calls only.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
