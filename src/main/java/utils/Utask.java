package utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Uprocess as soon as it is made: onPreRun on the calling (main) thread, onRun on a
 * background thread, then onFinish with what onRun returned, back on the main thread.
 */
public class Utask {

    public Utask(final Object data, final Uprocess process) {
        // Tied to the main looper, so onFinish reaches the main thread whatever thread builds
        // this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Runs synchronously, before the thread starts.
        process.onPreRun(data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An exception here ends the thread, and onFinish never runs.
                final Object result = process.onRun(data);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        process.onFinish(result);
                    }
                });
            }
        }).start();
    }
}
