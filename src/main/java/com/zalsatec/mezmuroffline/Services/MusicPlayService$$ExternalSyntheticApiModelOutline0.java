package com.zalsatec.mezmuroffline.Services;

import android.app.NotificationChannel;

public final /* synthetic */ class MusicPlayService$$ExternalSyntheticApiModelOutline0 {
    /**
     * Isolates the API 26 NotificationChannel constructor, so it loads only when called.
     */
    public static /* synthetic */ NotificationChannel createNotificationChannel(String id, CharSequence name, int i) {
        return new NotificationChannel(id, name, i);
    }
}
