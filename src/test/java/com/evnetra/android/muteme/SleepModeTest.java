/*
 * Drives the sleep-mode screen, reached from the launcher activity, and checks three things: the
 * alarms it books, what it stores and shows again when reopened, and what each receiver does when
 * its alarm is fired by hand. The set helper is the shared path. It opens the screen, picks both
 * times, taps the choices, presses Set and accepts any confirmation dialog. A reopened screen
 * shows the stored choices, so tapping an option again in a later set call toggles it off, and
 * several tests rely on this. Robolectric gives each test a fresh application, with the noon rule
 * applied.
 */
package com.evnetra.android.muteme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Jobs 10 to 14: the night schedule set, deleted, and its sleep, wake and reminder alarms fired.
 * SleepMode books on today's date, so the tests run in a time zone where it is now noon: sleep at
 * 13:00 and its reminder are then still ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepModeTest {
    /**
     * Applied before each test, so the 13:00 pick lies ahead of now and the reminder five minutes
     * earlier is not in the past.
     */
    @Rule
    public final TestRule noon = Screens.itIsNoon();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by the tests to seed and read the music volume and the ringer mode.
     */
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    private static Activity open() throws ClassNotFoundException {
        // Each call builds a new screen from the launcher activity, so it reads whatever schedule
        // was stored by earlier calls.
        return Screens.open(Start.launch(), R.id.sleepMode);
    }

    /**
     * Picks sleep at 13:00 and wake at 6:30, taps the given options and mode, then Set and, if the
     * choice is accepted, "okay".
     */
    private static Activity set(int... choices) throws ClassNotFoundException {
        Activity sleep = open();
        // Order matters: each pickTime answers the time picker opened by the click just before it.
        sleep.findViewById(R.id.moon).performClick();
        Screens.pickTime(13, 0);
        sleep.findViewById(R.id.sun).performClick();
        Screens.pickTime(6, 30);
        for (int choice : choices) {
            sleep.findViewById(choice).performClick();
        }
        sleep.findViewById(R.id.button).performClick();
        // A refused selection shows a toast and no dialog, so the answer is given only when a
        // dialog exists.
        if (ShadowDialog.getLatestDialog() != null) {
            Screens.answer(DialogInterface.BUTTON_POSITIVE);
        }
        return sleep;
    }

    /**
     * Uses the default time zone, which the noon rule sets, so the hour fields match the picked
     * times.
     */
    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * Sleep at 13:00 today, and wake the next morning a minute before the time picked: 6:29.
     */
    private static void assertSleepAtOneAndWakeAtSixTwentyNine() {
        ScheduledAlarm sleep = Screens.alarmFor(sleepmodeonreciever.class);
        ScheduledAlarm wake = Screens.alarmFor(sleepmodeoffreciever.class);
        assertEquals(13, at(sleep.triggerAtTime).get(Calendar.HOUR_OF_DAY));
        // From 13:00 to midnight is 11 hours, and then 6:29 adds 6 h 29 min, which gives 1049
        // minutes; rounding absorbs any seconds or milliseconds in the trigger times.
        assertEquals(17 * 60 + 29, Math.round((wake.triggerAtTime - sleep.triggerAtTime) / 60000.0));
    }

    /**
     * Presses Set with whatever the screen already shows and assumes a confirmation dialog
     * appears.
     */
    private static void confirm(Activity sleep) {
        sleep.findViewById(R.id.button).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void setBooksSleepWakeAndReminderAlarmsAndIsShownAgain() throws ClassNotFoundException {
        set(R.id.wifi, R.id.audio, R.id.radioButton2);

        // One alarm each: sleep, wake and reminder.
        assertEquals(3, Screens.alarms().size());
        ScheduledAlarm reminder = Screens.alarmFor(alertnotificationreciever.class);
        // The reminder fires exactly 300000 ms, that is five minutes, before sleep.
        assertEquals(5 * 60 * 1000, Screens.alarmFor(sleepmodeonreciever.class).triggerAtTime - reminder.triggerAtTime);
        assertSleepAtOneAndWakeAtSixTwentyNine();

        Activity again = open();
        // Minutes are not zero-padded when shown, so 13:00 reads "13:0".
        assertEquals("13:0", ((TextView) again.findViewById(R.id.fromSleep)).getText().toString());
        assertEquals("6:30", ((TextView) again.findViewById(R.id.toSleep)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.wifi)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.bluetooth)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radioButton2)).isChecked());
    }

    @Test
    public void setWithNoOptionOrNoModeIsRefused() throws ClassNotFoundException {
        set(R.id.radioButton1);
        // radioButton1 alone gives a mode with no option, and wifi alone then gives an option with
        // no mode; both are refused.
        assertEquals("InAccurate Selection", ShadowToast.getTextOfLatestToast());
        set(R.id.wifi);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(Screens.alarms().isEmpty());
    }

    @Test
    public void confirmingAgainOrAfterAReopenKeepsTheTimesShown() throws ClassNotFoundException {
        // Confirming again, and then confirming a reopened screen, rebooks from the stored times;
        // the count stays at three, not six, and the times stay unchanged.
        confirm(set(R.id.wifi, R.id.radioButton2));
        assertSleepAtOneAndWakeAtSixTwentyNine();
        confirm(open());
        assertEquals(3, Screens.alarms().size());
        assertSleepAtOneAndWakeAtSixTwentyNine();
    }

    @Test
    public void aRefusedSetKeepsTheScheduleAndItsAlarmsCancellable() throws ClassNotFoundException {
        set(R.id.wifi, R.id.radioButton2);
        // The screen shows wifi ticked again: this unticks it, so no option is left.
        set(R.id.wifi);
        assertEquals("InAccurate Selection", ShadowToast.getTextOfLatestToast());
        // The first schedule survives the refused set, so delete still finds it and asks for
        // confirmation.
        open().findViewById(R.id.delete_sleep).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.alarms().isEmpty());
    }

    @Test
    public void deleteCancelsAllThreeAlarms() throws ClassNotFoundException {
        set(R.id.wifi, R.id.radioButton1);
        Activity sleep = open();
        sleep.findViewById(R.id.delete_sleep).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.alarms().isEmpty());
        assertEquals("Schedules Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteWithNoScheduleOnlySaysSo() throws ClassNotFoundException {
        // With nothing stored, delete shows a toast only and opens no confirmation dialog.
        open().findViewById(R.id.delete_sleep).performClick();
        assertEquals("No Schedule", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sleepSwitchesOffWhatWasCheckedAndSetsTheMode() throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Bluetooth, the music volume and the screen brightness are raised first, so each
        // assertion below shows a change made by the sleep receiver.
        BluetoothAdapter.getDefaultAdapter().enable();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        set(R.id.wifi, R.id.bluetooth, R.id.broadcast, R.id.audio, R.id.bluelight, R.id.radioButton2);
        // Fires the sleep receiver's alarm directly rather than moving the clock forward.
        Screens.fire(Screens.alarmFor(sleepmodeonreciever.class));

        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // radioButton2 gives priority-only interruptions and a silent ringer; radioButton1, used
        // below, gives vibrate.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.getCurrentInterruptionFilter());
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // Wifi is switched back on so the next firing can show that an unchecked option is left
        // alone.
        wifi.setWifiEnabled(true);
        // The screen shows the stored choice again: this unchecks wifi and picks vibrate.
        set(R.id.wifi, R.id.radioButton1);
        Screens.fire(Screens.alarmFor(sleepmodeonreciever.class));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void wakeUpPutsTheVolumesBack() throws Exception {
        // Seeded before sleep; the wake alarm is expected to bring this level back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        set(R.id.broadcast, R.id.audio, R.id.radioButton2);
        Screens.fire(Screens.alarmFor(sleepmodeonreciever.class));
        Screens.fire(Screens.alarmFor(sleepmodeoffreciever.class));

        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void theReminderSaysSleepModeStartsInFiveMinutes() throws Exception {
        set(R.id.wifi, R.id.radioButton2);
        // Reads the posted text through the helper shared with AlarmsTest.
        Screens.fire(Screens.alarmFor(alertnotificationreciever.class));
        assertEquals("Sleep Mode starts in 5 minutes", AlarmsTest.notificationText());
    }
}
