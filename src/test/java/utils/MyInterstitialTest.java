/*
 * Tests MyInterstitial under Robolectric. Here InterstitialAd.load answers on the main looper with
 * an ad for a non-empty unit id and a failure for an empty one, and a shown interstitial is
 * dismissed on a later looper pass. Each test records the callbacks in order and compares the
 * list. Together they cover reloading after a close or failure, the useOneOnly switch, and a
 * second load made while one is pending.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyInterstitialTest {

    /**
     * The Activity is built but not moved through its lifecycle; it is only passed to load and
     * show.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).get();

    /** Records what MyInterstitial reports, in order. */
    static class Calls implements MyInterstitial.MyInterCallback, MyInterstitial.MyInterShowCallback {
        final List<String> calls = new ArrayList<>();

        public void loaded(InterstitialAd interstitialAd) { calls.add("loaded"); }

        public void faildToLoad(LoadAdError error) { calls.add("faildToLoad"); }

        public void closed() { calls.add("closed"); }

        public void failedToShow(AdError adError) { calls.add("failedToShow"); }

        public void notLoaded() { calls.add("notLoaded"); }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads once and shows twice, draining the main looper after each step so the posted load
     * answers and dismissals run before the next call.
     */
    List<String> showTwice(String adUnitId, boolean useOneOnly) {
        Calls calls = new Calls();
        MyInterstitial interstitial = new MyInterstitial().load(activity, adUnitId, calls);
        interstitial.useOneOnly = useOneOnly;
        idle();
        interstitial.show(activity, calls);
        idle();
        interstitial.show(activity, calls);
        idle();
        return calls.calls;
    }

    @Test
    public void loadedAdIsShownClosedAndReloadedUnlessUseOneOnly() {
        // With a unit id, each show closes the ad and a reload reports loaded again. With
        // useOneOnly, the first close starts no reload, so the second show reports notLoaded.
        assertEquals(Arrays.asList("loaded", "closed", "loaded", "closed", "loaded"), showTwice("unit", false));
        assertEquals(Arrays.asList("loaded", "closed", "notLoaded"), showTwice("unit", true));
    }

    @Test
    public void failedLoadGivesNotLoadedAndReloadsUnlessUseOneOnly() {
        // An empty unit id always fails. Without useOneOnly, each show reports notLoaded and
        // starts a new load that fails again; with useOneOnly, no load follows the first failure.
        assertEquals(Arrays.asList("faildToLoad", "notLoaded", "faildToLoad", "notLoaded", "faildToLoad"), showTwice("", false));
        assertEquals(Arrays.asList("faildToLoad", "notLoaded", "notLoaded"), showTwice("", true));
    }

    @Test
    public void loadInFlightKeepsTheFirstIdAndCallback() {
        Calls first = new Calls(), second = new Calls();
        MyInterstitial interstitial = new MyInterstitial().load(activity, "", first);
        interstitial.load(activity, "unit", second);
        interstitial.show(activity, second); // not loaded yet, and no second load starts
        idle();
        // Only the first load ran, with the empty id, so only the first callback hears of it, as a
        // failure. The second callback gets just notLoaded from show.
        assertEquals(Arrays.asList("faildToLoad"), first.calls);
        assertEquals(Arrays.asList("notLoaded"), second.calls);
    }
}
