/*
 * Static factory that passes id, name and importance straight to the NotificationChannel
 * constructor.
 */
package com.zalsatec.mezmuroffline.Services;

import android.app.NotificationChannel;

public final class NotificationChannels {
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
