package liveWallpaper.myapplication;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities: knows whether a full-screen ad is showing and records analytics
 * events.
 */
public class basActivity extends FragmentActivity {

    public boolean fullAdsShowing = false;

    public void postEvent(String name, String value) {
        // This only logs, under the tag "event".
        Log.i("event", name + ": " + value);
    }
}
