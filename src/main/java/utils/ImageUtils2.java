package utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils2 {

    /**
     * The bitmap scaled down, aspect kept, to fit Uscreen.width x Uscreen.height; the bitmap
     * itself when it already fits.
     */
    public static Bitmap resizeUnderScreenSize(Bitmap bitmap) {
        // Uscreen.Init must run first: with a zero width or height, scale is 0 and
        // createScaledBitmap throws. For example, 2000x3000 on 1080x1920 gives min(0.54, 0.64) =
        // 0.54, so 1080x1620.
        float scale = Math.min((float) Uscreen.width / bitmap.getWidth(), (float) Uscreen.height / bitmap.getHeight());
        if (scale >= 1)
            return bitmap;
        // The int casts truncate, so a side may end up one pixel short.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    /**
     * Writes the bitmap as a JPEG to dir/fileName in the app's private files and returns the
     * file's absolute path.
     */
    public static String saveToInternalStorage(Bitmap bitmap, String dir, String fileName, Context context) throws IOException {
        File folder = new File(context.getFilesDir(), dir);
        // The result is ignored; when the folder is missing, FileOutputStream throws instead.
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG holds no alpha, so transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
