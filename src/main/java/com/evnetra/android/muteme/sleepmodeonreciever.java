/*
 * Each extra defaults to false, so an intent without a key leaves that setting untouched, and the
 * steps run independently of one another. The ringer change comes last, and mute takes precedence
 * over vibrate when both are true.
 */
package com.evnetra.android.muteme;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Runs when sleep mode starts. It switches off each option that SleepMode.setAlarmForSleep passed
 * as true, then mutes the ringer or sets it to vibrate.
 */
public class sleepmodeonreciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched once because both the media-volume step and the ringer step use it.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (intent.getBooleanExtra("wifi", false)) {
            // The Wi-Fi service is taken from the application context rather than the receiver's
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(false);
        }
        if (intent.getBooleanExtra("bluetooth", false)) {
            BluetoothAdapter.getDefaultAdapter().disable();
        }
        if (intent.getBooleanExtra("audio", false)) {
            // Flags 0 set the media volume to zero without showing a volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        // "broadcast" stands for incoming calls and notifications: Do Not Disturb holds them back.
        if (intent.getBooleanExtra("broadcast", false)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Priority mode lets only priority interruptions through.
            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        }
        if (intent.getBooleanExtra("bluelight", false)) {
            // Sets the system screen brightness to its lowest value.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        }
        // Vibrate is read only when mute is false; with neither set, the ringer mode is left as it
        // was.
        if (intent.getBooleanExtra("mute", false)) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (intent.getBooleanExtra("vibrate", false)) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }
}
