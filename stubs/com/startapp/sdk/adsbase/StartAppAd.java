// Stand-in for the ad SDK's StartAppAd, which no registry here serves. Auto interstitials are
// only flagged as enabled; no ad is ever loaded or shown.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    static boolean autoInterstitial;

    public static void enableAutoInterstitial() {
        autoInterstitial = true;
    }
}
