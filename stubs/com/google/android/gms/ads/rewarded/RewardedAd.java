// Stand-in for the Google Mobile Ads SDK, which is not served here (see README).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Shows nothing: show() rewards the user later on the main thread. */
public class RewardedAd {

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        callback.answerLater(adUnitId, new RewardedAd());
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always rewards, unlike the SDK, where closing the ad early gives no reward.
                listener.onUserEarnedReward(new RewardItem() {
                });
            }
        });
    }
}
