// Stand-in for MPAndroidChart (no registry here serves it): the base class of value and axis label
// formatters, with the members the app calls only.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    /**
     * The text shown for a value; subclasses override it. By default the plain number.
     */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
