// Stand-in for the Google Mobile Ads SDK, which is not served here (see README).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /**
     * Answers a load later on the main thread: the ad for a non-empty ad unit id, a failure for
     * an empty one.
     */
    public void answerLater(final String adUnitId, final AdT ad) {
        // Not in the SDK; here only an empty id fails.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty())
                    onAdFailedToLoad(new LoadAdError("empty ad unit id"));
                else
                    onAdLoaded(ad);
            }
        });
    }
}
