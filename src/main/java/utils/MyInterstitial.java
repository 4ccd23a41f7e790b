/*
 * Wraps a Google Mobile Ads interstitial: load requests one ad and holds it until show displays
 * it. The interLoading flag blocks overlapping requests. The saved id and load callback let the
 * class reload itself after an ad is dismissed or fails to show, or when show finds none ready,
 * unless useOneOnly is set.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MyInterstitial {
    private InterstitialAd mInterstitialAd;
    /**
     * When true, no automatic reload happens, so each explicit load call yields at most one shown
     * ad.
     */
    public boolean useOneOnly=false;
    boolean interLoading=false;
    String id;
    MyInterCallback callback;
    public MyInterstitial() {

    }
    public MyInterstitial load(final Context context, String id, MyInterCallback callback){
        // A call made while a request is pending is ignored, so its id and callback are dropped,
        // not queued.
        if (interLoading){
            return this;
        }
        // Kept so show can later reload with the same ad unit and listener.
        this.callback=callback;
        this.id=id;
        AdRequest adRequest = new AdRequest.Builder().build();
        interLoading=true;
        InterstitialAd.load(context, id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        interLoading=false;

                        if (callback != null)
                            callback.loaded(interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interLoading=false;

                        Log.d("tag1", loadAdError.toString());
                        // Clearing the reference sends the next show into the not-loaded branch.
                        mInterstitialAd = null;
                        if (callback != null)
                            callback.faildToLoad(loadAdError);
                    }
                });


        return this;
    }

    public void show(final Activity activity, final MyInterShowCallback showCallback){
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    super.onAdDismissedFullScreenContent();
                    if(showCallback!=null)
                        showCallback.closed();
                    mInterstitialAd = null;
                    // The reload uses the activity as context and reuses the id and callback saved
                    // by the last accepted load call.
                    if(!useOneOnly)
                        load(activity,id,callback);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    super.onAdFailedToShowFullScreenContent(adError);
                    if(showCallback!=null)
                        showCallback.failedToShow(adError);
                    mInterstitialAd = null;

                    if(!useOneOnly)
                        load(activity,id,callback);
                }

            });

            // The full-screen callback is attached first so its dismissal and failure handlers
            // apply to this display.
            mInterstitialAd.show(activity);
        }
        else {

            // With no ad held, a new request starts unless one is already pending or useOneOnly is
            // set, and the caller gets notLoaded at once instead of waiting for that load.
            if(!interLoading && !useOneOnly)
                load(activity,id,callback);

            if(showCallback!=null)
                showCallback.notLoaded();
        }
    }
    /**
     * Receives the outcome of each load request; the stored reference may be null.
     */
    public interface MyInterCallback{
        public void loaded(InterstitialAd interstitialAd);
        public void faildToLoad(LoadAdError error);
    }
    /**
     * notLoaded fires synchronously when no ad is held; closed or failedToShow arrive later
     * through the ad's full-screen callback.
     */
    public interface MyInterShowCallback{
        public void closed();
        public void failedToShow(AdError adError);
        public void notLoaded();

    }

}
