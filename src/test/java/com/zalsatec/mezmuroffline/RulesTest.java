/*
 * Checks rules that need no playing song: the open-ads counter kept in shared preferences, the
 * time and percentage helpers in Utilities, and that the service stops itself, with no
 * notification, when RESUME_PATH points past the last song.
 */
package com.zalsatec.mezmuroffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalsatec.mezmuroffline.OpenAppAds.AppOpenPref;
import com.zalsatec.mezmuroffline.Services.MusicPlayService;
import com.zalsatec.mezmuroffline.Utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class RulesTest extends AppHost {

    @Test
    public void openAdsCounterIsKeptInPreferences() {
        assertEquals(0, AppOpenPref.GetSharedPrefOpenAds(activity));
        AppOpenPref.PutSharedPrefOpenAds(activity, 3);
        assertEquals(3, AppOpenPref.GetSharedPrefOpenAds(activity));
        AppOpenPref.ClearSharedPrefOpenAds(activity);
        assertEquals(0, AppOpenPref.GetSharedPrefOpenAds(activity));
    }

    @Test
    public void timersAndSeekBarPositions() {
        // 3725000 ms is 1 h 2 min 5 s; the hours and minutes are not padded, the seconds take two
        // digits.
        assertEquals("1:2:05", Utilities.milliSecondsToTimer(3725000));
        assertEquals("2:15", Utilities.milliSecondsToTimer(135000));
        // The percentage is worked in whole seconds: 1 s of 3 s gives 33, not 50.
        assertEquals(33, Utilities.getProgressPercentage(1500, 3000));
        assertEquals(0, Utilities.getProgressPercentage(0, 500));
        // 200500 ms is cut to 200 s, and 50 percent of it is 100 s.
        assertEquals(100000, Utilities.progressToTimer(50, 200500));
    }

    @Test
    public void serviceStopsWithoutASongToPlay() {
        // Index 3 is past the three bundled songs.
        MusicPlayService.RESUME_PATH = 3;
        ServiceController<MusicPlayService> service = Robolectric
                .buildService(MusicPlayService.class, new Intent(app, MusicPlayService.class))
                .create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(null, shadowOf(service.get()).getLastForegroundNotification());
    }
}
