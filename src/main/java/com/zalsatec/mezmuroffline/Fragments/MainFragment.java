/*
 * Shows the song list and a player bar, and drives playback held in MusicPlayService's static
 * player. onCreateView inflates the layout, stores the widgets in static fields and wires the seek
 * bar and the back, forward and play buttons. It then fills the bar from the song at
 * MusicPlayService.RESUME_PATH in DataModel's lists. Play either stops the player (saving
 * pausedPosition) or prepares, starts and seeks it back, and it starts the service when the
 * service is not running. A Handler loop, begun by updateProgressBar and cancelled through
 * removeCallbacks, moves the seek bar and time labels; seek-bar drags pause that loop and restart
 * it after seeking.
 */
package com.zalsatec.mezmuroffline.Fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.zalsatec.mezmuroffline.Adapter.SongAdapter;
import com.zalsatec.mezmuroffline.Models.DataModel;
import com.zalsatec.mezmuroffline.R;
import com.zalsatec.mezmuroffline.Services.MusicPlayService;
import com.zalsatec.mezmuroffline.Utils.Utilities;

import java.io.IOException;
import java.io.InputStream;

public class MainFragment extends Fragment {


    /**
     * Static so code outside the fragment can set them without an instance; each onCreateView
     * overwrites them with the widgets of the newest view, and until it runs they are null.
     */
    public static TextView tvSongArtistPlayer, tvTitleSongPlayer, tvTotalDuration, tvStartDuration;
    public static CircularImageView img_circle_player;
    /**
     * The eight Lottie views that PlayAnimation and PauseAnimation drive together.
     */
    public static LottieAnimationView lot1, lot2, lot3, lot4, lot5, lot6, lot7, lot8;
    RecyclerView recyclerView;
    Button playerBack, playerForward, playerPlay;
    public static SeekBar seekBar;
    /**
     * Bound to the looper of the thread that first loads this class; it posts mUpdateTimeTask, and
     * removeCallbacks on it is what stops the refresh loop.
     */
    public static Handler mHandler = new Handler();
    /**
     * Playback position in milliseconds, saved when play stops the player and read back after the
     * next prepare and start.
     */
    public static int pausedPosition;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Pauses all eight animations; a call before onCreateView has set the fields throws
     * NullPointerException.
     */
    public static void PauseAnimation(){
        lot1.pauseAnimation();
        lot2.pauseAnimation();
        lot3.pauseAnimation();
        lot4.pauseAnimation();
        lot5.pauseAnimation();
        lot6.pauseAnimation();
        lot7.pauseAnimation();
        lot8.pauseAnimation();
    }

    /**
     * Starts all eight animations; like PauseAnimation it needs the fields set by onCreateView.
     */
    public static void PlayAnimation(){
        lot1.playAnimation();
        lot2.playAnimation();
        lot3.playAnimation();
        lot4.playAnimation();
        lot5.playAnimation();
        lot6.playAnimation();
        lot7.playAnimation();
        lot8.playAnimation();
    }

    /**
     * Begins the refresh loop: the first run comes 100 ms later and mUpdateTimeTask then reposts
     * itself. Each call starts another chain, so callers remove pending callbacks first, as
     * onStopTrackingTouch does.
     */
    public static void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    public static Runnable mUpdateTimeTask = new Runnable() {

        // Reads the player's duration and position, sets the seek bar, reposts itself 1 ms later
        // and refreshes both labels. The repost comes before the label updates, so only an
        // exception thrown before it, such as from a null player, ends the loop, and it ends
        // silently.
        public void run() {
            try {
                long totalDuration = MusicPlayService.player.getDuration();
                int progress = Utilities.getProgressPercentage(
                        MusicPlayService.player.getCurrentPosition(), totalDuration);
                seekBar.setProgress(progress);
                mHandler.postDelayed(this, 1);
                // Shows time remaining, not elapsed: for a 200000 ms song at 50000 ms, 150000 ms
                // goes to milliSecondsToTimer.
                tvStartDuration.setText(Utilities.milliSecondsToTimer(MusicPlayService.player.getDuration() - MusicPlayService.player.getCurrentPosition()));
                tvTotalDuration.setText(Utilities.milliSecondsToTimer(MusicPlayService.player.getDuration()));


            } catch (Exception e) {
            }
        }
    };
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);

        FrameLayout adContainer = view.findViewById(R.id.frameLayout);

        recyclerView = view.findViewById(R.id.recylerview);
        lot1 = view.findViewById(R.id.lot1);
        lot2 = view.findViewById(R.id.lot2);
        lot3 = view.findViewById(R.id.lot3);
        lot4 = view.findViewById(R.id.lot4);
        lot5 = view.findViewById(R.id.lot5);
        lot6 = view.findViewById(R.id.lot6);
        lot7 = view.findViewById(R.id.lot7);
        lot8 = view.findViewById(R.id.lot8);
        seekBar = view.findViewById(R.id.seekBar);
        tvTotalDuration = view.findViewById(R.id.tvTotalDuration);
        tvStartDuration = view.findViewById(R.id.tvStartDuration);
        SongAdapter songAdapter = new SongAdapter(getActivity());
        recyclerView.setAdapter(songAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        //Player controller
        tvSongArtistPlayer = view.findViewById(R.id.tvSongArtistPlayer);
        tvTitleSongPlayer = view.findViewById(R.id.tvTitleSongPlayer);
        playerPlay = view.findViewById(R.id.playerPlay);
        playerForward = view.findViewById(R.id.playerForward);
        playerBack = view.findViewById(R.id.playerBack);
        img_circle_player = view.findViewById(R.id.img_circle_player);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar while the player is stopped prepares and restarts it, so the
                // seek on release acts on a running player. The icon ends as ic_stop if it was
                // already playing, or as ic_play after a successful prepare.
                if (MusicPlayService.player != null) {
                    playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_stop));
                    if (!MusicPlayService.player.isPlaying()) {

                        try {
                            MusicPlayService.player.prepare();
                            playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MusicPlayService.player.start();
                    }


                }
                // Stops the refresh loop so it does not move the thumb while the user drags it.
                mHandler.removeCallbacks(mUpdateTimeTask);
                Log.i("SEEKBAR", "OnstartTouching");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Removing again before updateProgressBar keeps only one refresh chain running.
                mHandler.removeCallbacks(mUpdateTimeTask);
                Log.i("SEEKBAR", "onStopTrackingTouch");
                if (MusicPlayService.player != null) {
                    int totalDuration = MusicPlayService.player.getDuration();
                    // Turns the released thumb position, measured against the total duration, into
                    // a millisecond position for seekTo.
                    int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);


                    // forward or backward to certain seconds
                    MusicPlayService.player.seekTo(currentPosition);
                    Log.i("SEEKBAR", Utilities.milliSecondsToTimer(currentPosition));
                }

                // update timer progress again
                updateProgressBar();
            }
        });


        playerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back 10000 ms (10 seconds), only while a song plays: there is no player
                // before the first song, and a paused one is stopped and can't seek.
                if (MusicPlayService.player != null && MusicPlayService.player.isPlaying()) {
                    MusicPlayService.player.seekTo(MusicPlayService.player.getCurrentPosition() - 10000);
                    Toast.makeText(getActivity(), getResources().getString(R.string.on_second_backward), Toast.LENGTH_SHORT).show();
                }
            }
        });

        playerForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps forward 10000 ms (10 seconds), only while a song plays, as the back button.
                if (MusicPlayService.player != null && MusicPlayService.player.isPlaying()) {
                    MusicPlayService.player.seekTo(MusicPlayService.player.getCurrentPosition() + 10000);
                    Toast.makeText(getActivity(), getResources().getString(R.string.on_second_forward), Toast.LENGTH_SHORT).show();
                }
            }
        });

        playerPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same intent serves both service-start branches below.
                Intent iService = new Intent(getActivity(), MusicPlayService.class);
                // A running service with a player toggles playback; a running service whose player
                // is still null does nothing.
                if (isMyServiceRunning(MusicPlayService.class)) {

                    if (MusicPlayService.player != null) {
                        playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_stop));
                        // Stopping needs prepare() before the next start(), so the position is
                        // saved in pausedPosition and restored after start.
                        if (MusicPlayService.player.isPlaying()) {
                            PauseAnimation();
                            pausedPosition = MusicPlayService.player.getCurrentPosition();
                            MusicPlayService.player.stop();
                        } else {

                            try {
                                // After stop() the player must be prepared again before start; if
                                // prepare throws IOException the icon stays ic_stop and start is
                                // still called.
                                MusicPlayService.player.prepare();
                                playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            PlayAnimation();
                            MusicPlayService.player.start();
                            // Sets the thumb from the saved position at once instead of waiting
                            // for the refresh loop, then seeks after start so playback resumes at
                            // pausedPosition instead of the beginning.
                            seekBar.setProgress(Utilities.getProgressPercentage(pausedPosition, MusicPlayService.player.getDuration()));
                            MusicPlayService.player.seekTo(pausedPosition);
                        }
                    }
                } else {

                    // No service yet: it is started and the icon switched to ic_play, and starting
                    // playback is left to the service.
                    PlayAnimation();
                    // From API 26 (O) a background app cannot freely call startService, so the
                    // foreground variant is used there; older versions call startService directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(getActivity(), iService);
                        playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                    } else {
                        getActivity().startService(iService);
                        playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                    }
                }


            }
        });



        try {
            // Restores the bar for the song at index RESUME_PATH in DataModel's parallel lists.
            // Any exception, such as an index past the end while the lists are empty, is swallowed
            // and the view is still returned, with the layout's default text and no icon set.
            tvSongArtistPlayer.setText(DataModel.songArtist.get(MusicPlayService.RESUME_PATH));
            tvTitleSongPlayer.setText(DataModel.songName.get(MusicPlayService.RESUME_PATH));
            SetPlayerImage(MusicPlayService.RESUME_PATH);

            // Icon and animation follow the live player: ic_play and running animations while it
            // plays, ic_stop and paused ones otherwise.
            if (MusicPlayService.player != null) {
                if (MusicPlayService.player.isPlaying()) {
                    PlayAnimation();
                    playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                } else {
                    PauseAnimation();
                    playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_stop));
                }

            }
        } catch (Exception e) {
        }

        return view;
    }






    /**
     * Scans the running services for one whose class name equals the given class's name, returning
     * true on the first match. Since Android O getRunningServices reports only the caller's own
     * services, which still covers MusicPlayService.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the image named at position in songImagePathName from the assets folder "image/" and
     * shows it in the circular view. A missing asset only logs the IOException, while an index
     * outside the list throws to the caller. getContext() must be non-null, so the fragment has to
     * be attached.
     */
    public void SetPlayerImage(int position) {
        try {
            InputStream input = getContext().getAssets().open("image/" + DataModel.songImagePathName.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            img_circle_player.setImageBitmap(bitmap);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
