/*
 * Opaque color ints parsed once from hex strings when the class loads, for code that sets colors
 * directly. colorBlue and colorBlueAlt hold the same value, as do primaryBlue and linkBlue.
 */
package app.common;

import android.graphics.Color;

public class ThemeColors {

    public static final int textPrimary = Color.parseColor("#1A1A1A");
    public static final int colorGraySecondary = Color.parseColor("#EEEEEE");

    public static final int colorErrorRed = Color.parseColor("#E83C54");

    public static final int colorRed = Color.parseColor("#ff0000");
    public static final int colorPurple = Color.parseColor("#DB2FFA");
    public static final int colorBlue = Color.parseColor("#0000FF");
    public static final int colorBlueAlt = Color.parseColor("#0000FF");
    public static final int colorGreen = Color.parseColor("#00ff00");
    public static final int colorAmber = Color.parseColor("#FFC24B");

    public static final int colorWhite = Color.parseColor("#ffffff");
    public static final int primaryBlue = Color.parseColor("#0081cc");

    public static final int linkBlue = Color.parseColor("#0081cc");
}
