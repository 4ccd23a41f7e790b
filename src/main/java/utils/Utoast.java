/*
 * Shows the given text as a short Android toast in the given Context.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

public class Utoast {

    public enum ToastType {warning, sucess}

    public static void show(Context context, String text, ToastType type) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
