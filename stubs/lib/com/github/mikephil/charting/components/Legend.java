// Stand-in for MPAndroidChart (no registry here serves it): the legend of a chart, with the members the
// app calls only.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
