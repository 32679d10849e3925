/*
 * Whenever this receiver gets a broadcast, it subscribes one static listener to call-state
 * changes. That listener stops the music service's shared static player as soon as the phone
 * starts ringing.
 */
package com.zalsatec.mezmuroffline.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalsatec.mezmuroffline.Services.MusicPlayService;

public class PhoneStateReceiver extends BroadcastReceiver
{
    Context context;
    TelephonyManager telManager;

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // Each broadcast registers the one shared phoneListener again, which replaces its earlier
        // registration.
        this.context = context;
        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Static, so every receiver instance hands the same listener object to TelephonyManager.
     */
    private static final PhoneStateListener phoneListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String IncomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING)
            {
                try{
                    // Reaches into MusicPlayService.player directly; if the player is null or
                    // cannot be stopped, the exception is swallowed and nothing else happens.
                    MusicPlayService.player.stop();
                }catch (Exception e){}

            }
        }
    };
}
