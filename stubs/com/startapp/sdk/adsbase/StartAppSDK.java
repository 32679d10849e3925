// Stand-in for the ad SDK's StartAppSDK, which no registry here serves. It only records that the
// app initialised it; it shows no ad and reaches no server.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    static String appId;

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
    }
}
