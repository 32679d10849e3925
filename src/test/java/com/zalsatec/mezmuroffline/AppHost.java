package com.zalsatec.mezmuroffline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalsatec.mezmuroffline.Activities.MainActivity;
import com.zalsatec.mezmuroffline.Fragments.MainFragment;
import com.zalsatec.mezmuroffline.Services.MusicPlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

/**
 * Does the host's part around the app: starts it as the launcher does, tells the MediaPlayer the
 * bundled songs' lengths (Robolectric decodes no audio) and runs the services the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppHost {
    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws IOException, InterruptedException {
        app = RuntimeEnvironment.getApplication();
        MusicPlayService.player = null;
        MusicPlayService.RESUME_PATH = 0;
        // The host moves its clock on by a frame delay at each frame. The player panel updates
        // each millisecond and each update asks for a frame: with a longer delay the next update
        // would always be due already, and the looper would never come to rest.
        ShadowChoreographer.setFrameDelay(Duration.ofNanos(500_000));
        ShadowMediaPlayer.resetStaticState();
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String name : app.getAssets().list("song")) {
            try (AssetFileDescriptor afd = app.getAssets().openFd("song/" + name)) {
                // The bundled songs are 32 kbit/s CBR MP3s: 4 bytes a millisecond.
                ShadowMediaPlayer.addMediaInfo(
                        DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                        new ShadowMediaPlayer.MediaInfo((int) (afd.getLength() / 4), 0));
            }
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lottie reads its animation on a worker thread and hands it over on the main one.
        idle();
        for (int i = 0; i < 500 && MainFragment.lot8.getComposition() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @After
    public void stopPlayer() {
        MainFragment.mHandler.removeCallbacks(MainFragment.mUpdateTimeTask);
        if (MusicPlayService.player != null) {
            MusicPlayService.player.release();
            MusicPlayService.player = null;
        }
    }

    protected View row(int position) {
        RecyclerView list = controller.get().findViewById(R.id.recylerview);
        return list.getChildAt(position);
    }

    protected String text(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    /** Does the host's part of the next service start that the app asked for. */
    protected ServiceController<MusicPlayService> runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<MusicPlayService> service =
                Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1);
        idle();
        return service;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the app has set the animation going. The host never shows the window, so Lottie
     * keeps it to start once it is shown.
     */
    protected static boolean animating(LottieAnimationView view) {
        return ReflectionHelpers.callInstanceMethod(view.getDrawable(), "isAnimatingOrWillAnimateOnVisible");
    }

    protected static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
