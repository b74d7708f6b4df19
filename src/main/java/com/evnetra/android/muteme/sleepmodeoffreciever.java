package com.evnetra.android.muteme;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Runs at the wake-up time and sets all volumes back to normal: the ringer, Do Not Disturb, and
 * the media volume to the "currentsound" level that SleepMode saved when the schedule was set.
 */
public class sleepmodeoffreciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, intent.getIntExtra("currentsound", 0), 0);
    }
}
