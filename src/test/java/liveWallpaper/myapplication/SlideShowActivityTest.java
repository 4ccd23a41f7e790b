/*
 * Runs SlideShowActivity under Robolectric, started through the package's launch intent. It covers
 * the pager opening on the saved wallpaper index, the done and back buttons, a URI returned for
 * request 4, a gallery image being shrunk, saved and cropped with uCrop, and the rewarded-ad
 * unlock. Preferences and files written by one start are read by later starts within the same
 * test. Much of the work is posted to the main looper, so the tests drain it before asserting. The
 * gallery test also sleeps and polls until a crop starts or its dialog closes.
 */
package liveWallpaper.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import utils.PrefLoader;
import utils.Uscreen;

@RunWith(RobolectricTestRunner.class)
public class SlideShowActivityTest {

    @Before
    public void firstConfirm() {
        // confirmCount is static, so its value carries over from test to test in one JVM. The done
        // test needs it to start at 0 so the interstitial shows on the first confirm.
        SlideShowActivity.confirmCount = 0;
    }

    /** Starts the app as its launcher does, through the manifest's launcher activity. */
    static SlideShowActivity start() {
        // Resolving the launch intent checks that the manifest's launcher is SlideShowActivity.
        // setup() then takes it through create, start, resume and visible.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("liveWallpaper.myapplication");
        assertEquals(SlideShowActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SlideShowActivity.class, launch).setup().get();
    }

    static void idle() {
        // Runs the tasks now due on the main looper, such as posted ad answers and dialog
        // dismissals.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int saved(String pref) {
        // Reads through the app's own PrefLoader, so a key never saved reads as 0.
        return PrefLoader.LoadPref(pref, RuntimeEnvironment.getApplication());
    }

    /**
     * A returned choice means the activity is finishing with RESULT_OK, and its result data as a
     * string equals data.
     */
    static void assertReturned(Activity activity, String data) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(data, shadowOf(activity).getResultIntent().getData().toString());
    }

    @Test
    public void opensOnSavedChoiceShowingEachWallpaper() {
        // With nothing saved, the pager opens on page 0.
        assertEquals(0, ((MyViewPager) start().findViewById(R.id.viewPager)).getCurrentItem());
        // -1 marks a gallery image, which has no page, so the pager still opens on page 0.
        PrefLoader.SavePref(Statics.lastSelectedWallpaperPref, "-1", RuntimeEnvironment.getApplication());
        assertEquals(0, ((MyViewPager) start().findViewById(R.id.viewPager)).getCurrentItem());

        PrefLoader.SavePref(Statics.lastSelectedWallpaperPref, "2", RuntimeEnvironment.getApplication());
        SlideShowActivity activity = start();
        MyViewPager pager = activity.findViewById(R.id.viewPager);
        // Four asset wallpapers give four pages, and the saved index 2 is the page on show.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // The page on show and its neighbours: each shows its wallpaper, the neighbours shrunk
        // and faded.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            ImageView image = (ImageView) page.getView();
            Bitmap wallpaper = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // Prints each page's bitmap size, alpha and scale to help diagnose a failure; it
            // asserts nothing.
            System.out.println(page.getArguments().getString("wallpaper") + ": " + wallpaper.getWidth() + "x"
                    + wallpaper.getHeight() + ", alpha " + image.getAlpha() + ", scale " + image.getScaleX());
            assertEquals(180, wallpaper.getHeight());
            // Pages are told apart by the asset path in their arguments. The one ending /2.png is
            // on show and expects 1 for both alpha and scale; each neighbour expects 0.8.
            float expected = page.getArguments().getString("wallpaper").endsWith("/2.png") ? 1f : 0.8f;
            assertEquals(expected, image.getAlpha(), 0.01f);
            assertEquals(expected, image.getScaleX(), 0.01f);
        }
    }

    @Test
    public void doneSavesAndReturnsThePageEveryOtherTimeAfterTheInterstitial() {
        // confirmCount starts at 0, so this first done shows the interstitial, and the activity
        // stays open until the looper runs the ad's dismissal.
        SlideShowActivity activity = start();
        ((MyViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        activity.findViewById(R.id.done).performClick();
        assertFalse(activity.isFinishing());
        idle(); // the interstitial closes
        // Page 1 is saved and returned only after the interstitial closes.
        assertEquals(1, saved(Statics.lastSelectedWallpaperPref));
        assertReturned(activity, "1");

        // The next start opens on the saved page 1. This second done skips the interstitial and
        // returns at once.
        activity = start();
        activity.findViewById(R.id.done).performClick();
        assertReturned(activity, "1");

        // The third done shows the interstitial again, so the ad comes on every other confirm as
        // counted by confirmCount.
        activity = start();
        activity.findViewById(R.id.done).performClick();
        assertFalse(activity.isFinishing());
        idle();
        assertReturned(activity, "1");
    }

    @Test
    public void backClosesWithNoResult() {
        // Back must leave the saved 3 untouched even though page 1 is on show, and it sets no
        // result.
        PrefLoader.SavePref(Statics.lastSelectedWallpaperPref, "3", RuntimeEnvironment.getApplication());
        SlideShowActivity activity = start();
        ((MyViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(3, saved(Statics.lastSelectedWallpaperPref));
    }

    @Test
    public void wallpaperUriOfRequest4IsSavedAndReturned() {
        SlideShowActivity activity = start();
        // A URI equal to asset wallpaper 3, sent back under request code 4, saves index 3 and is
        // returned as given.
        String uri = SlideShowActivity.wallpapers.get(3);
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        assertEquals(3, saved(Statics.lastSelectedWallpaperPref));
        assertReturned(activity, uri);

        activity = start();
        // A URI that matches no asset wallpaper saves -1 but is still returned.
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/other.png")));
        assertEquals(-1, saved(Statics.lastSelectedWallpaperPref));
        assertReturned(activity, "file:///sdcard/other.png");
    }

    @Test
    public void galleryImageIsShrunkSavedCroppedAndReturned() throws Exception {
        SlideShowActivity activity = start();
        // No activity answers ACTION_PICK yet, so the gallery button starts nothing.
        activity.findViewById(R.id.gallery).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Once a resolver is registered for the pick intent, the next click starts it for result
        // with request code 2.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picking.intent.getAction());
        assertEquals(2, picking.requestCode);

        // Writes a real 2000x3000 JPEG for the activity to load.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(2000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The hint makes Robolectric's BitmapFactory report 2000x3000 for a decode from this URI.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(picked), 2000, 3000);
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A processing dialog shows while the picked image is shrunk and saved.
        Dialog processing = ShadowDialog.getLatestDialog();
        assertTrue(processing.isShowing());
        ShadowActivity.IntentForResult crop = null;
        // Polls up to 500 times, 20 ms apart (about 10 s), draining the looper each time, until a
        // crop activity is started for result.
        for (int wait = 0; crop == null && wait < 500; wait++) {
            Thread.sleep(20);
            idle();
            crop = shadowOf(activity).getNextStartedActivityForResult();
        }
        File saved = new File(activity.getFilesDir(), "images/wallpaper.jpg");
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the stored size and no pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        // The image must fit the screen, touch it on one side and keep its 2:3 shape. On a
        // 1080x1920 screen, for example, the scale is min(1080/2000, 1920/3000) = 0.54, which
        // gives 1080x1620, height over width 1.5.
        assertTrue(size.outWidth <= Uscreen.width && size.outHeight <= Uscreen.height);
        assertTrue(size.outHeight == Uscreen.height || size.outWidth == Uscreen.width);
        assertEquals(1.5, (double) size.outHeight / size.outWidth, 0.01);

        // uCrop crops the saved file in place, since input and output are the same URI. The fixed
        // ratio x over y is 0.5, so the width is half the height.
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(saved), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(Uri.fromFile(saved), crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
        assertEquals(0.5f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);

        // A cancelled crop closes the dialog and leaves the chooser open.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_CANCELED, null);
        assertFalse(processing.isShowing());
        assertFalse(activity.isFinishing());

        // A successful crop reports its output URI under EXTRA_OUTPUT_URI.
        Intent cropped = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(saved));
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, cropped);
        // A gallery image saves -1, forceReload is still unset at 0, and the result data is the
        // string -1 rather than a URI.
        assertEquals(-1, saved(Statics.lastSelectedWallpaperPref));
        assertEquals(0, saved("forceReload"));
        assertFalse(processing.isShowing());
        assertReturned(activity, "-1");

        // A second gallery image while -1 is already saved bumps forceReload instead.
        activity = start();
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, cropped);
        assertEquals(-1, saved(Statics.lastSelectedWallpaperPref));
        // forceReload goes from 0 to 1.
        assertEquals(1, saved("forceReload"));
        assertReturned(activity, "-1");

        // A picked image that cannot be saved (a folder stands at its path) closes the dialog and
        // starts no crop.
        activity = start();
        // Replacing the saved file with a folder of the same name makes writing the image fail.
        assertTrue(saved.delete() && saved.mkdir());
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        processing = ShadowDialog.getLatestDialog();
        // Polls for up to about 10 s until the dialog closes or a crop starts. peek leaves any
        // started activity queued, so the assertion below still sees it.
        for (int wait = 0; processing.isShowing() && shadowOf(activity).peekNextStartedActivityForResult() == null && wait < 500; wait++) {
            Thread.sleep(20);
            idle();
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(processing.isShowing());
    }

    @Test
    public void unlockWatchesTheRewardedAdOrStaysLocked() throws Exception {
        SlideShowActivity activity = start();
        // startUnlockProcess is private, so it is reached by reflection and given the pref key of
        // the wallpaper to unlock.
        Method startUnlock = SlideShowActivity.class.getDeclaredMethod("startUnlockProcess", String.class);
        startUnlock.setAccessible(true);

        startUnlock.invoke(activity, "wallpaper2Unlocked");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Answering no leaves the key at 0 and toasts that the wallpaper was not unlocked.
        idle();
        assertEquals(activity.getString(R.string.wallpaper_not_unlocked), ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved("wallpaper2Unlocked"));

        startUnlock.invoke(activity, "wallpaper2Unlocked");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(); // the loading dialog shows while the rewarded ad loads, is shown and rewards
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog has a cancel button and is closed once the reward arrives; the key is
        // then 1.
        assertNotNull(loading.findViewById(R.id.cancel));
        assertFalse(loading.isShowing());
        assertEquals(1, saved("wallpaper2Unlocked"));
        assertEquals(activity.getString(R.string.wallpaper_unlocked), ShadowToast.getTextOfLatestToast());

        // Cancel drops the ad; the wallpaper still unlocks when the 7 s fallback timer ends.
        startUnlock.invoke(activity, "wallpaper3Unlocked");
        // Drains what is left from the earlier unlock before this dialog is answered.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs only the next queued main-looper task and leaves the rest pending, so cancel is
        // pressed before the flow can finish.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // At 6.9 s the fallback timer has not fired and the key is still 0; 100 ms more reaches 7
        // s and sets it to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertEquals(0, saved("wallpaper3Unlocked"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, saved("wallpaper3Unlocked"));
    }
}
