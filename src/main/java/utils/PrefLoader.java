package utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefLoader {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * The text stored under key as an int, 0 when nothing is stored.
     */
    public static int LoadPref(String key, Context context) {
        // Values are stored as strings. Text that is not an int throws NumberFormatException.
        return Integer.parseInt(prefs(context).getString(key, "0"));
    }

    public static void SavePref(String key, String value, Context context) {
        // apply updates memory at once, so a following LoadPref sees the value.
        prefs(context).edit().putString(key, value).apply();
    }
}
