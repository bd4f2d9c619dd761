// Stand-in for MPAndroidChart (no registry here serves it): the description text of a chart, with the
// members the app calls only.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
