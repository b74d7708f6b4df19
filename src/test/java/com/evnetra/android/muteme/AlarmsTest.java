/*
 * Each test books alarms through the real screens, fires the first matching pending intent with
 * Screens.fire, then reads back the ringer mode and the notification text. The mute test books
 * through an every-day schedule, while the other two use the vibrate event from EventsTest.
 * Because all receivers post under the same id, the last one fired decides the text.
 */
package com.evnetra.android.muteme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Jobs 8 and 9: the mute and unmute alarms that the screens book, fired.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * The application's audio manager, where the receivers' ringer changes can be read back.
     */
    static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The text of the one notification that the receivers post, under id 11.
     */
    static String notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Throws if nothing was posted under 11, which fails the calling test.
        return shadowOf(manager).getNotification(11).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void theMuteAlarmSilencesThePhoneAndSaysSo() throws Exception {
        // An unnamed every-day schedule that mutes books one AlarmReceiver alarm, so alarmFor
        // picks that one.
        SchedulesTest.set("", R.id.Everyday_Radio, R.id.mute);
        Screens.fire(Screens.alarmFor(AlarmReceiver.class));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
        assertEquals("\"Phone on Silent Mode\"", notificationText());
    }

    @Test
    public void aVibrateAlarmSetsTheRingerToVibrate() throws Exception {
        // The event is set to vibrate, so its start alarm carries type 2.
        EventsTest.makeEvent();
        Screens.fire(Screens.alarmFor(AlarmReceiver.class));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio().getRingerMode());
        assertEquals("\"Phone on Vibration Mode\"", notificationText());
    }

    @Test
    public void theUnmuteAlarmPutsTheRingerBackToNormalAndSaysSo() throws Exception {
        EventsTest.makeEvent();
        Screens.fire(Screens.alarmFor(AlarmReceiver.class));
        // Fired after the start alarm, so the ringer goes from vibrate to normal and the same
        // notification's text is replaced.
        Screens.fire(Screens.alarmFor(alarmRecieverunmute.class));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
        assertEquals("\"Phone on Normal Mode\"", notificationText());
    }
}
