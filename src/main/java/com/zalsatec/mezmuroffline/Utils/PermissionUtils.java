package com.zalsatec.mezmuroffline.Utils;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtils
{
    /**
     * Asks the system for the given permissions; the answer comes back to the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public static void PermissionCheck(Activity activity, String[] permissions, int requestCode)
    {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
