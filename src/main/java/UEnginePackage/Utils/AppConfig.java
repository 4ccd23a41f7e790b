package UEnginePackage.Utils;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import liveWallpaper.myapplication.App;

public class AppConfig {

    static final String wallpapersFolder = "wallpapers";

    /**
     * The wallpapers shipped in assets/wallpapers, as file:///android_asset/ URI strings.
     */
    public static List<String> listAssetsWallpapers() {
        List<String> wallpapers = new ArrayList<>();
        try {
            // App.c() returns null until App.onCreate has run, so this needs the Application to be
            // created first.
            for (String file : App.c().getAssets().list(wallpapersFolder))
                wallpapers.add("file:///android_asset/" + wallpapersFolder + "/" + file);
        } catch (IOException e) {
            // On a listing failure the error is only logged and the list comes back empty.
            Log.e("AppConfig", "cannot list the asset wallpapers", e);
        }
        return wallpapers;
    }
}
