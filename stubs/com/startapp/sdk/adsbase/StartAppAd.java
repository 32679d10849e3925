// Stand-in for the ad SDK's StartAppAd, which no registry here serves. Enabling auto
// interstitials does nothing: no ad is ever loaded or shown.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static void enableAutoInterstitial() {
    }
}
