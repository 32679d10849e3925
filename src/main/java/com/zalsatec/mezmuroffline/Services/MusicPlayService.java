/*
 * Plays the bundled songs from assets one after another inside a foreground service. The caller
 * sets RESUME_PATH to an index into the DataModel lists and starts the service; onStartCommand
 * checks that index, posts the notification, plays the entry and sends ACTION_UPDATE_UI. When a
 * song ends, the completion listener advances RESUME_PATH and stops and restarts the service,
 * until the last song sends ACTION_SONG_COMPLETED. The MediaPlayer is a static field shared with
 * the receivers, guarded here by playerLock and released and nulled in onDestroy.
 */
package com.zalsatec.mezmuroffline.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zalsatec.mezmuroffline.Activities.MainActivity;
import com.zalsatec.mezmuroffline.Models.DataModel;
import com.zalsatec.mezmuroffline.R;
import com.zalsatec.mezmuroffline.Receivers.StopServiceReceiver;

import java.io.IOException;

public class MusicPlayService extends Service {
    /**
     * Shared across the app; it is null after onDestroy until onCreate or startSong builds a new
     * one.
     */
    public static MediaPlayer player;
    /**
     * Index into DataModel.songPathName, songArtist and songName; all three lists are read at this
     * same index.
     */
    public static int RESUME_PATH;
    public static boolean firstStartService;
    public static final String ACTION_UPDATE_UI = "com.zalsatec.mezmuroffline.UPDATE_UI";
    public static final String ACTION_SONG_COMPLETED = "com.zalsatec.mezmuroffline.SONG_COMPLETED";

    // Use a lock object for synchronization to avoid locking on other objects.
    // It's safer because it's locked internally.
    private static final Object playerLock = new Object();
    private PhoneStateListener phoneStateListener;

    @Override
    public void onCreate() {
        super.onCreate();
        firstStartService = true;
        // Initializing player on the service thread.
        synchronized (playerLock) {
            // Creates a player only if none is left over, for example after onDestroy has nulled
            // it.
            if (player == null) {
                player = new MediaPlayer();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the custom notification from the current song's artist and name, then promotes the
     * service to the foreground with id 45.
     */
    private void startMyOwnForeground() {
        // Only emptiness is checked here, because onStartCommand has already bounded RESUME_PATH
        // against songPathName.
        if (DataModel.songArtist.isEmpty() || DataModel.songName.isEmpty()) {
            Log.e("MusicPlayService", "Song data is empty. Cannot create notification.");
            stopSelf();
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "Music Play";
        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.custom_notify);

        notificationLayout.setImageViewResource(R.id.image, R.mipmap.ic_launcher_round);
        notificationLayout.setTextViewText(R.id.title, DataModel.songArtist.get(RESUME_PATH));
        notificationLayout.setTextViewText(R.id.notifyMessage, DataModel.songName.get(RESUME_PATH));
        Intent notificationIntent = new Intent(MusicPlayService.this, StopServiceReceiver.class);
        // The close button sends a broadcast to StopServiceReceiver instead of opening a screen.
        PendingIntent pendingClose = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationLayout.setOnClickPendingIntent(R.id.btnCloseNotif, pendingClose);

        Intent resultIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.BLACK);
            notificationChannel.enableLights(true);
            notificationChannel.setVibrationPattern(null);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setAutoCancel(true)
                .setCustomContentView(notificationLayout)
                .setVibrate(null)
                .setSound(null)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentIntent(resultPendingIntent);

        startForeground(45, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Guards every later get(RESUME_PATH): an empty list or an index past the end stops the
        // service instead of throwing. For example, with 10 songs, RESUME_PATH 10 is rejected.
        if (DataModel.songPathName.isEmpty() || RESUME_PATH >= DataModel.songPathName.size()) {
            Log.e("MusicPlayService", "Song list is empty or resume path is invalid. Stopping service.");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Register phone state listener for pausing on calls.
        phoneStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {
                synchronized (playerLock) {
                    // Pauses rather than stops, so the position is kept; nothing here resumes
                    // playback when the call ends.
                    if ((state == TelephonyManager.CALL_STATE_OFFHOOK) || (state == TelephonyManager.CALL_STATE_RINGING)) {
                        if (player != null && player.isPlaying()) {
                            player.pause();
                        }
                    }
                }
            }
        };

        // Each start builds a new listener and overwrites the field, so onDestroy unregisters only
        // the one stored last.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Goes to the foreground first. If this call runs stopSelf because the names are empty,
        // the method still goes on to play the song.
        startMyOwnForeground();
        // The asset name is the list entry plus ".mp3", read from assets/song/.
        startSong(DataModel.songPathName.get(RESUME_PATH) + ".mp3");
        sendBroadcast(new Intent(ACTION_UPDATE_UI));

        // Start new song when the current song is completed
        synchronized (playerLock) {
            if (player != null) {
                // Attached after playback has begun, to whatever player startSong left in the
                // static field.
                player.setOnCompletionListener(mediaPlayer -> {
                    // Advances only while a next entry exists: with 10 songs, indexes 0 to 8 move
                    // on and index 9 ends the run.
                    if (RESUME_PATH < DataModel.songPathName.size() - 1) {
                        RESUME_PATH++;
                        Intent i = new Intent(getApplicationContext(), MusicPlayService.class);
                        // Stopping and then starting the service runs onDestroy, which releases
                        // this player, and then runs onStartCommand again with the new
                        // RESUME_PATH.
                        stopService(i);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(getApplicationContext(), i);
                        } else {
                            startService(i);
                        }
                    } else {
                        // Last song completed, stop the service and reset UI
                        sendBroadcast(new Intent(ACTION_SONG_COMPLETED));
                        stopSelf();
                    }
                });
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Loads one asset into the shared player and starts it synchronously, while holding
     * playerLock. Any I/O or state error is logged and leaves the player silent.
     */
    private void startSong(String songName) {
        synchronized (playerLock) {
            try {
                if (player == null) {
                    player = new MediaPlayer();
                }
                if (player.isPlaying()) {
                    player.stop();
                }
                // reset puts the player back into its idle state, which setDataSource requires,
                // whatever the player was doing before.
                player.reset();

                // openFd returns a descriptor for a slice of the APK, and it works only for assets
                // stored uncompressed.
                AssetFileDescriptor afd = getAssets().openFd("song/" + songName);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

                player.prepare();
                player.start();
            } catch (IOException | IllegalStateException e) {
                Log.e("MusicPlayService", "Error starting song: " + songName, e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Releasing the player on the service thread.
        synchronized (playerLock) {
            if (player != null) {
                try {
                    // stop is tried only while the player is playing; a player in a bad state
                    // throws here, and the exception is logged and ignored.
                    if (player.isPlaying()) {
                        player.stop();
                    }
                } catch (IllegalStateException e) {
                    Log.w("MusicPlayService", "IllegalStateException caught in onDestroy. Player was in an invalid state.");
                } finally {
                    // release runs whether or not stop succeeded. Nulling the field lets the next
                    // onCreate or startSong build a new player.
                    player.release();
                    player = null;
                }
            }
        }
    }
}
