/*
 * Callback with one method that receives a single untyped Object.
 */
package liveWallpaper.myapplication;

public interface IRun {
    void run(Object o);
}
