// Stand-in for the ad SDK's StartAppSDK, which no registry here serves. Initialising it does
// nothing: no ad is loaded or shown and no server is reached.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
