/*
 * Loads the song list into DataModel, shows MainFragment as the whole screen and keeps the
 * fragment's player panel in step with MusicPlayService through broadcasts. onCreate refills
 * DataModel's static lists before the fragment is made, then registers the receiver, and onDestroy
 * unregisters it. The receiver reads MainFragment's static views and MusicPlayService.RESUME_PATH,
 * which picks the current song's entry in DataModel.
 */
package com.zalsatec.mezmuroffline.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zalsatec.mezmuroffline.Fragments.MainFragment;
import com.zalsatec.mezmuroffline.Models.DataModel;
import com.zalsatec.mezmuroffline.Services.MusicPlayService;

public class MainActivity extends AppCompatActivity {

    /**
     * SongAdapter shows its "set as" menu on it.
     */
    public static FragmentManager fragmentManager;
    MainFragment mainFragment;

    /**
     * Follows MusicPlayService: each started song is shown in the player panel and its progress
     * updates start; after the last song they stop.
     */
    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing the pending progress task first means a new song never leaves two update
            // loops running, and a completed song leaves none.
            MainFragment.mHandler.removeCallbacks(MainFragment.mUpdateTimeTask);
            if (MusicPlayService.ACTION_UPDATE_UI.equals(intent.getAction())) {
                MainFragment.tvSongArtistPlayer.setText(DataModel.songArtist.get(MusicPlayService.RESUME_PATH));
                MainFragment.tvTitleSongPlayer.setText(DataModel.songName.get(MusicPlayService.RESUME_PATH));
                mainFragment.SetPlayerImage(MusicPlayService.RESUME_PATH);
                MainFragment.PlayAnimation();
                MainFragment.updateProgressBar();
            } else {
                // The filter lets in only two actions, so anything reaching here is
                // ACTION_SONG_COMPLETED.
                MainFragment.PauseAnimation();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();

        // Cleared first, so a re-created activity does not list every song twice.
        DataModel.ClearDataModel();
        new DataModel(this).JsonReader();

        mainFragment = new MainFragment();
        // android.R.id.content is the activity's root content frame, so the fragment fills the
        // screen without a layout of the activity's own.
        fragmentManager.beginTransaction().replace(android.R.id.content, mainFragment).commit();

        IntentFilter filter = new IntentFilter(MusicPlayService.ACTION_UPDATE_UI);
        filter.addAction(MusicPlayService.ACTION_SONG_COMPLETED);
        // From API 33 the overload with flags is used; RECEIVER_NOT_EXPORTED keeps other apps from
        // sending these actions to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playerReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here is needed because each re-created activity registers a new receiver
        // in onCreate.
        unregisterReceiver(playerReceiver);
        super.onDestroy();
    }
}
