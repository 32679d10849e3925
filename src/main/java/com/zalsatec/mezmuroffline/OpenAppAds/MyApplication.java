/*
 * Runs once when the process starts, before any activity or service: it initializes the StartApp
 * ad SDK, turns on its automatic interstitials for the whole app, then initializes OneSignal with
 * the application context.
 */
package com.zalsatec.mezmuroffline.OpenAppAds;

import android.app.Application;

import com.onesignal.OneSignal;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class MyApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false); // <-- YOUR APP ID
        StartAppAd.enableAutoInterstitial();                                    //Enable for all of the app
        OneSignal.initWithContext(this);
    }
}
