/*
 * Switches the phone's ringer when an alarm broadcast arrives and then posts a notification saying
 * which mode was set. onReceive reads the int extra "type" to choose silent or vibrate, keeps the
 * message in the text field, and passes it to showNotification. showNotification must store the
 * NotificationManager in its field before calling createNotificationChannel, because the channel
 * method uses that field. Every notification uses the same channel id and notification id, so each
 * new one replaces the last.
 */
package com.evnetra.android.muteme;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class AlarmReceiver extends BroadcastReceiver {
    AudioManager myAudioManager;
    final String CHANNEL_ID = "muteMe";
    private final int notificationId = 11;
    NotificationManager notificationManager;
    private final String NAME = "MuteMe";
    private final String description = "Mute Me Notifications";
    private int type;
    private String text;
    /**
     * The literal quote characters are part of the text, so the notification shows the message in
     * quotes.
     */
    private final String silentMode = "\"Phone on Silent Mode\"";
    private final String vibrationMode = "\"Phone on Vibration Mode\"";


    public AlarmReceiver() {
    }



    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast without the "type" extra defaults to 1 and silences the phone; values other
        // than 1 and 2 leave the ringer unchanged.
        type = intent.getIntExtra("type", 1);


        if (type == 1) {
             myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
             myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
             text = silentMode;

        } else if (type == 2) {

             myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
             myAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
             text = vibrationMode;

        }





        showNotification(context, text);
    }

    /**
     * Posts text on the "muteMe" channel under the one notification id. The other receivers post
     * their messages through it too.
     */
    void showNotification(Context context, String text) {
        // This must run before createNotificationChannel, which calls createNotificationChannel on
        // this field.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        createNotificationChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.clock_second)
                .setContentTitle("MuteMe")
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(context.getResources().getColor(R.color.colorPrimary, context.getTheme()))
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id 11 makes each post replace the previous MuteMe notification instead of
        // stacking a new one.
        notificationManager.notify(notificationId, builder.build());
    }


    /**
     * This runs on every notification; the platform accepts re-registering an existing channel id,
     * so repeated calls create no duplicate channels.
     */
    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, NAME, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
    }
}
