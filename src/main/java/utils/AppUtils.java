/*
 * Brightens an ARGB color by scaling its red, green and blue channels up by a fraction, capped at
 * full intensity, while alpha is kept.
 */
package utils;

import android.graphics.Color;

public class AppUtils {

    public static int lighten(int color, double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = lightenColor(red, fraction);
        green = lightenColor(green, fraction);
        blue = lightenColor(blue, fraction);
        int alpha = Color.alpha(color);
        return Color.argb(alpha, red, green, blue);
    }

    private static int lightenColor(int color, double fraction) {
        // Multiplies the channel by 1 + fraction and caps it at 255, so 100 with 0.5 gives 150,
        // 200 gives 255, and 0 stays 0.
        return (int) Math.min(color + color * fraction, 255);
    }

    public static boolean wallpaperUnlocked(String title,int rate) {
        return true;
    }

}
