// Stand-in for the Google Mobile Ads SDK, which is not served here (see README).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
