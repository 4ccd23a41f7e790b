package liveWallpaper.myapplication;

/**
 * Values are saved as text and read back as ints by PrefLoader.LoadPref.
 */
public class Statics {
    // Pref key of the last chosen wallpaper: its index among the asset wallpapers, -1 for a
    // gallery image.
    public static String lastSelectedWallpaperPref = "lastSelectedWallpaper";
}
