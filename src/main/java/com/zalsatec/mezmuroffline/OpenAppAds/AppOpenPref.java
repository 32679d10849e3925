/*
 * Keeps one int counter in a private SharedPreferences file named after the package plus
 * "_openads.xml", under the key held in OPEN_ADS_KEY. PutSharedPrefOpenAds overwrites it,
 * GetSharedPrefOpenAds reads it back and gives 0 when nothing is stored, and
 * ClearSharedPrefOpenAds wipes every key in that file, so a later read returns 0 again.
 */
package com.zalsatec.mezmuroffline.OpenAppAds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AppOpenPref
{
    public static int APP_OPEN_KEY=0;
    // KEY
    public static String OPEN_ADS_KEY = "OPEN_ADS_COUNTER";
    public static void PutSharedPrefOpenAds(Activity activity, int Val)
    {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName() + "_openads.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(OPEN_ADS_KEY,Val);
        // commit writes synchronously, so a read made right after this call sees the new value.
        editor.commit();
    }
    public static int GetSharedPrefOpenAds(Activity activity)
    {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName() + "_openads.xml", Context.MODE_PRIVATE);
        return  sharedPreferences.getInt(OPEN_ADS_KEY,0);
    }
    public static void ClearSharedPrefOpenAds(Activity activity)
    {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName() + "_openads.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
