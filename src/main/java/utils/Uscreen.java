/*
 * Caches the display size in pixels in static fields. width and height stay 0 until Init has been
 * called with an Activity.
 */
package utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Uscreen {

    public static int width, height;

    public static void Init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
