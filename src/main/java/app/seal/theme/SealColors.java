/*
 * Holds three seven-entry palettes of Android color ints for light, dark and grey themes, plus a
 * primary color and a divider color parsed from hex strings once when the class loads.
 */
package app.seal.theme;

import android.graphics.Color;

public class SealColors {
    //浅色
    public static final int[] lightColors = {-1, -1513240, -988968, -3357262, -3348018, -16442324, -12896969};
    //深色
    public static final int[] darkColors = {-13487566, -13948117, -13487566, -10536943, -13487566, -9601400,
            -6974577};
    //灰色
    public static final int[] greyColors = {-1644826, -5789785, -3093823, -4475735, -3947581, -12040120, -9737365};

    public static final int primaryColor = Color.parseColor("#ff00001b");

    public static final int dividerColor = Color.parseColor("#ff5d5b71");


}
