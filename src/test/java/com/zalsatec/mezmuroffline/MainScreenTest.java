/*
 * Checks the main screen that AppHost starts: the song rows, view holders reused by the adapter,
 * the seek bar and timers during playback, the move to the next song at the end, and the player
 * panel after the activity is re-created. A song starts by clicking a row and then running the
 * service the app asked for, because the host runs services only when told.
 */
package com.zalsatec.mezmuroffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalsatec.mezmuroffline.Fragments.MainFragment;
import com.zalsatec.mezmuroffline.OpenAppAds.MyApplication;
import com.zalsatec.mezmuroffline.Services.MusicPlayService;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

public class MainScreenTest extends AppHost {

    @Test
    public void startShowsARowPerBundledSong() {
        assertTrue(app instanceof MyApplication);

        // One row per bundled song, in list order: title, artist, duration.
        String[][] expected = {
                {"Morning Light", "Hope Choir", "0:12"},
                {"Quiet Valley", "Grace Singers", "0:13"},
                {"Evening Praise", "Hope Choir", "0:14"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(i, R.id.tvTitleSong));
            assertEquals(expected[i][1], text(i, R.id.tvSongArtist));
            assertEquals(expected[i][2], text(i, R.id.tvSongDuration));
            assertNotNull(((ImageView) row(i).findViewById(R.id.img_circle)).getDrawable());
        }
        // Only three songs are bundled, so there is no fourth child view.
        assertEquals(null, row(3));
    }

    @Test
    public void aRowTakenFromThePoolShowsItsOwnSong() {
        RecyclerView list = activity.findViewById(R.id.recylerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The first holder is bound only after a second one has been made, so it must show the
        // song of its bound position, not that of whichever holder was made last.
        RecyclerView.ViewHolder pooled = adapter.createViewHolder(list, 0);
        adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(pooled, 0);
        assertEquals("Morning Light", ((TextView) pooled.itemView.findViewById(R.id.tvTitleSong)).getText().toString());
    }

    @Test
    public void seekBarAndTimersFollowPlaybackAndDraggingSeeks() {
        row(0).performClick();
        runStartedService();
        play(3000);
        // After 3000 ms of a song about 12 s long the bar is at 3000 / 12000 = 25 percent, and
        // tvStartDuration shows the time left, 0:09, not the time played.
        assertEquals(25, MainFragment.seekBar.getProgress());
        assertEquals("0:09", MainFragment.tvStartDuration.getText().toString());
        assertEquals("0:12", MainFragment.tvTotalDuration.getText().toString());

        var listener = shadowOf(MainFragment.seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(MainFragment.seekBar);
        // Worked in whole seconds, as progressToTimer does: 75 percent of 12 s is 9 s, so the
        // player seeks to 9000 ms; one more second leaves 0:02.
        MainFragment.seekBar.setProgress(75);
        listener.onStopTrackingTouch(MainFragment.seekBar);
        idle();
        assertEquals(9000, MusicPlayService.player.getCurrentPosition());
        play(1000);
        assertEquals("0:02", MainFragment.tvStartDuration.getText().toString());
    }

    @Test
    public void nextSongPlaysAtTheEndAndThePanelRestsAfterTheLast() {
        row(1).performClick();
        ServiceController<MusicPlayService> service = runStartedService();
        // 13100 ms outlasts the second song, about 13 s, so the service moves RESUME_PATH from 1
        // to 2.
        play(13100);
        assertEquals(2, MusicPlayService.RESUME_PATH);

        // The service asked to be restarted for the next song: the host stops and starts it.
        service.destroy();
        service = runStartedService();
        assertTrue(MusicPlayService.player.isPlaying());
        assertEquals("Evening Praise", MainFragment.tvTitleSongPlayer.getText().toString());
        assertEquals("Hope Choir", MainFragment.tvSongArtistPlayer.getText().toString());
        assertTrue(animating(MainFragment.lot1));

        // 14100 ms outlasts the last song, about 14 s; with no song after index 2 the service
        // stops itself and RESUME_PATH stays 2.
        play(14100);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(animating(MainFragment.lot1));
        assertEquals(2, MusicPlayService.RESUME_PATH);
        assertTrue(MainFragment.seekBar.getProgress() > 90);
        // The updates have stopped: nothing moves the seek bar any more.
        MainFragment.seekBar.setProgress(0);
        play(1000);
        assertEquals(0, MainFragment.seekBar.getProgress());
    }

    @Test
    public void reopeningRestoresThePanel() {
        row(1).performClick();
        runStartedService();
        // Re-creating destroys the activity and makes it again; onCreate clears DataModel before
        // it reloads, so there are still only three rows.
        controller.recreate();
        idle();
        assertEquals(null, row(3));
        assertEquals("Quiet Valley", MainFragment.tvTitleSongPlayer.getText().toString());
        assertEquals("Grace Singers", MainFragment.tvSongArtistPlayer.getText().toString());
        assertTrue(animating(MainFragment.lot1));

        // Paused before the second re-creation: the panel must still name the song but must not
        // animate.
        MusicPlayService.player.pause();
        controller.recreate();
        idle();
        assertEquals("Quiet Valley", MainFragment.tvTitleSongPlayer.getText().toString());
        assertFalse(animating(MainFragment.lot1));
    }
}
