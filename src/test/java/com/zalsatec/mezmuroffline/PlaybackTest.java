/*
 * Drives playback through the app's controls and the system's. Tapping a row starts
 * MusicPlayService in the foreground with a notification and fills the player panel. The tests
 * also cover the panel's play, forward and back buttons, the notification's close button and the
 * screen its tap opens, and a ringing call. Each test starts from the fresh app that AppHost sets
 * up and reaches the shared player through MusicPlayService.player.
 */
package com.zalsatec.mezmuroffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalsatec.mezmuroffline.Activities.MainActivity;
import com.zalsatec.mezmuroffline.Fragments.MainFragment;
import com.zalsatec.mezmuroffline.Services.MusicPlayService;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class PlaybackTest extends AppHost {

    /**
     * Gives the drawable resource that the view's background was made from, so the play and stop
     * icons can be told apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void tappingARowPlaysItInTheForegroundServiceAndShowsItInThePanel() {
        row(2).performClick();
        // peek leaves the intent queued, so runStartedService still finds it afterwards.
        assertEquals(MusicPlayService.class.getName(),
                shadowOf(app).peekNextStartedService().getComponent().getClassName());
        ServiceController<MusicPlayService> service = runStartedService();
        assertTrue(MusicPlayService.player.isPlaying());

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Applying the notification's RemoteViews to a real parent gives the views the system
        // would show, so their texts and buttons can be read.
        View notice = notification.contentView.apply(app, new FrameLayout(app));
        // The notification's title shows the artist and its message shows the song name.
        assertEquals("Hope Choir", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        assertEquals("Evening Praise", ((TextView) notice.findViewById(R.id.notifyMessage)).getText().toString());
        assertNotNull(notice.findViewById(R.id.btnCloseNotif));

        assertEquals("Evening Praise", MainFragment.tvTitleSongPlayer.getText().toString());
        assertEquals("Hope Choir", MainFragment.tvSongArtistPlayer.getText().toString());
        assertNotNull(MainFragment.img_circle_player.getDrawable());
        assertTrue(animating(MainFragment.lot1));
        assertTrue(animating(MainFragment.lot8));
    }

    @Test
    public void playPauseAndTenSecondButtons() {
        // Back before any song has played does nothing and shows no toast.
        activity.findViewById(R.id.playerBack).performClick();
        assertNull(ShadowToast.getLatestToast());
        row(0).performClick();
        runStartedService();
        // The host's ActivityManager reports no running services unless told; this lists
        // MusicPlayService as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicPlayService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        play(2000);
        View playerPlay = activity.findViewById(R.id.playerPlay);

        playerPlay.performClick();
        assertFalse(MusicPlayService.player.isPlaying());
        assertFalse(animating(MainFragment.lot1));
        // While the player is paused the button shows ic_stop; once it plays again it shows
        // ic_play.
        assertEquals(R.drawable.ic_stop, background(playerPlay));
        // A paused player is stopped and can't seek; the host is set to treat seeking it as a device does.
        shadowOf(MusicPlayService.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        activity.findViewById(R.id.playerForward).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(MusicPlayService.player).getState());

        playerPlay.performClick();
        idle();
        assertTrue(MusicPlayService.player.isPlaying());
        assertTrue(animating(MainFragment.lot1));
        assertEquals(R.drawable.ic_play, background(playerPlay));
        // Playback resumes at the position MainFragment kept when it paused, not at the start.
        assertEquals(MainFragment.pausedPosition, MusicPlayService.player.getCurrentPosition());

        int at = MusicPlayService.player.getCurrentPosition();
        activity.findViewById(R.id.playerForward).performClick();
        idle();
        // Forward adds exactly 10000 ms and back takes them off again, each with its own toast.
        assertEquals(at + 10000, MusicPlayService.player.getCurrentPosition());
        assertEquals(app.getString(R.string.on_second_forward), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.playerBack).performClick();
        idle();
        assertEquals(at, MusicPlayService.player.getCurrentPosition());
        assertEquals(app.getString(R.string.on_second_backward), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationCloseStopsPlaybackAndTappingItOpensTheApp() throws Exception {
        row(0).performClick();
        ServiceController<MusicPlayService> service = runStartedService();
        shadowOf(app).getNextStoppedService(); // the row stops any earlier run before it starts
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();

        // The first saved intent is the one the notification's PendingIntent wraps, so tapping the
        // notification opens MainActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        View notice = notification.contentView.apply(app, new FrameLayout(app));
        notice.findViewById(R.id.btnCloseNotif).performClick();
        idle();
        // Close leaves the player reset to IDLE and stops the service.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MusicPlayService.player).getState());
        assertEquals(MusicPlayService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aRingingCallStopsPlayback() {
        row(0).performClick();
        runStartedService();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        // Setting the call state in the host tells each registered phone-state listener, as a
        // ringing call would on a device.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(MusicPlayService.player.isPlaying());
        // The service's own listener pauses; PhoneStateReceiver's, registered by the broadcast, stops.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(MusicPlayService.player).getState());
    }
}
