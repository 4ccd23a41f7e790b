/*
 * Stores the running Application in a static field during onCreate, so code without a Context can
 * reach it through getInstance or c(). Both return null before onCreate.
 */
package liveWallpaper.myapplication;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context c() {
        return instance;
    }
}
