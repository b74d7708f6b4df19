package com.evnetra.android.muteme;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Runs when a scheduled mute ends. It puts the ringer back to normal and says so in the same
 * notification that AlarmReceiver posts, which it replaces.
 */
public class alarmRecieverunmute extends AlarmReceiver {
    private final String normalMode = "\"Phone on Normal Mode\"";

    @Override
    public void onReceive(Context context, Intent intent) {
        myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        myAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        showNotification(context, normalMode);
    }
}
