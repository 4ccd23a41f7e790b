package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import liveWallpaper.myapplication.R;

public class DialogHelper {

    /**
     * Asks whether to watch an ad to unlock the wallpaper whose unlock state is kept under pref:
     * ready(1) on yes, ready(0) on no.
     */
    public static void showUnlockWallpaperDialog(Activity activity, String pref, final onReady onReady) {
        // Not cancelable, so back or an outside touch cannot close it. Each dialog calls ready
        // exactly once, from a button click on the main thread.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.unlock_title)
                .setMessage(R.string.unlock_message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onReady.ready(1);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onReady.ready(0);
                    }
                })
                .show();
    }
}
