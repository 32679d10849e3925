/*
 * Handles the notification's close button. It stops and resets the shared player, removes
 * MainFragment's pending mUpdateTimeTask from mHandler, then stops MusicPlayService, whose
 * onDestroy releases the player.
 */
package com.zalsatec.mezmuroffline.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsatec.mezmuroffline.Fragments.MainFragment;
import com.zalsatec.mezmuroffline.Services.MusicPlayService;

public class StopServiceReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        MusicPlayService.player.stop();
        MusicPlayService.player.reset();
        MainFragment.mHandler.removeCallbacks(MainFragment.mUpdateTimeTask);
        context.stopService(new Intent(context.getApplicationContext(), MusicPlayService.class));
    }
}
