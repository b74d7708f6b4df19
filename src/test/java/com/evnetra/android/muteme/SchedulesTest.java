/*
 * The tests drive Schedules through set() and read the booked alarms back from Robolectric's alarm
 * manager. An every-day schedule books a daily mute and unmute pair, while selected days book a
 * weekly pair for each day. Request codes are offsets from the base code handed on as
 * "SystemTime", and alarm() finds one alarm by its receiver and code. Because 10:00 has already
 * passed under the noon rule, assertAllAhead checks that every alarm was moved to a later day.
 */
package com.evnetra.android.muteme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Jobs 5, 6 and 7: schedules made, listed, and all deleted with every alarm they booked. The tests
 * run in a time zone where it is now noon, so the 10:00 start has passed today.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {
    /**
     * One day in milliseconds; it is long, so 7 * DAY is long as well.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Sets the default time zone before each test and restores it afterwards.
     */
    @Rule
    public final TestRule noon = Screens.itIsNoon();

    /**
     * Opens Schedules from the schedules list, picks 10:00 to 11:00 and the given choices, and
     * taps Set. Day boxes are ticked under "On selected days", then repeat is clicked: a radio
     * button's id, or 0 for none.
     */
    static Schedules set(String name, int repeat, int mode, int... dayBoxes) throws ClassNotFoundException {
        Activity list = Screens.open(Start.launch(), R.id.time_buttonschedules);
        // The add button on the schedules list opens Schedules.
        Schedules schedules = (Schedules) Screens.open(list, R.id.add);
        ((EditText) schedules.findViewById(R.id.name_text)).setText(name);
        // Only times of day are picked; Schedules picks no date.
        schedules.findViewById(R.id.from_time_select).performClick();
        Screens.pickTime(10, 0);
        schedules.findViewById(R.id.to_time_select).performClick();
        Screens.pickTime(11, 0);
        // Selected days is clicked first so the day boxes can be ticked; the repeat click that
        // follows may then switch back to every day.
        if (dayBoxes.length > 0) {
            schedules.findViewById(R.id.Onselecteddays_Radio).performClick();
        }
        for (int box : dayBoxes) {
            ((CheckBox) schedules.findViewById(box)).setChecked(true);
        }
        // Passing 0 leaves no repeat option chosen, which Schedules refuses.
        if (repeat != 0) {
            schedules.findViewById(repeat).performClick();
        }
        // mode is R.id.mute or R.id.vib.
        schedules.findViewById(mode).performClick();
        schedules.findViewById(R.id.setScheduleButton).performClick();
        return schedules;
    }

    /**
     * Sets a schedule and hands it on to the schedules list, as Set does.
     */
    private static Activity setAndList(String name, int repeat, int mode, int... dayBoxes) throws ClassNotFoundException {
        return Screens.start(shadowOf(set(name, repeat, mode, dayBoxes)).getNextStartedActivity());
    }

    private static void assertAllAhead() {
        for (ScheduledAlarm alarm : Screens.alarms()) {
            // Under the noon rule, an alarm booked for 10:00 today would fail this check.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
    }

    private static ScheduledAlarm alarm(Class<?> receiver, int requestCode) {
        for (ScheduledAlarm alarm : Screens.alarmsFor(receiver)) {
            if (Screens.requestCode(alarm) == requestCode) {
                return alarm;
            }
        }
        // Lists the receiver and code in the failure message.
        throw new AssertionError("no " + receiver.getSimpleName() + " alarm with code " + requestCode);
    }

    @Test
    public void anEverydayScheduleBooksDailyMuteAndUnmuteAlarms() throws ClassNotFoundException {
        // Sunday, ticked before switching to every day, is not booked as well.
        Schedules schedules = set("Work", R.id.Everyday_Radio, R.id.vib, R.id.SundayCheckBox);
        Intent handedOn = shadowOf(schedules).getNextStartedActivity();
        int code = handedOn.getIntExtra("SystemTime", 0);
        // The default is true, so a false result shows that Sunday really was sent as false.
        assertFalse(handedOn.getBooleanExtra("Sunday", true));

        // Only two alarms, so the Sunday tick booked nothing extra.
        assertEquals(2, Screens.alarms().size());
        assertAllAhead();
        ScheduledAlarm mute = alarm(AlarmReceiver.class, code);
        assertEquals(DAY, mute.interval);
        // Vibrate sends type 2.
        assertEquals(2, shadowOf(mute.operation).getSavedIntent().getIntExtra("type", 0));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(mute.triggerAtTime);
        // Calendar.getInstance uses the noon zone set by the rule, so the hour reads 10.
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        // The every-day unmute uses the base code plus one.
        assertEquals(DAY, alarm(alarmRecieverunmute.class, code + 1).interval);
        assertEquals("Schedules Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeekdayScheduleBooksWeeklyAlarmsUnderEachDaysCodes() throws ClassNotFoundException {
        Schedules schedules = set("", R.id.Onselecteddays_Radio, R.id.mute, R.id.MondayCheckBox, R.id.SundayCheckBox);
        // The day-box row is visible once selected days is chosen.
        assertEquals(View.VISIBLE, schedules.findViewById(R.id.ChcekBox_Linear).getVisibility());
        int code = shadowOf(schedules).getNextStartedActivity().getIntExtra("SystemTime", 0);

        // Two days with two alarms each give four.
        assertEquals(4, Screens.alarms().size());
        assertAllAhead();
        // Monday's mute alarm uses base plus one and repeats weekly.
        ScheduledAlarm monday = alarm(AlarmReceiver.class, code + 1);
        assertEquals(7 * DAY, monday.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(monday.triggerAtTime);
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        // Monday's unmute alarm uses base plus two.
        alarm(alarmRecieverunmute.class, code + 2);
        // Sunday's mute alarm uses the base code itself, and its unmute uses base plus one, the
        // same code as Monday's mute but under a different receiver.
        at.setTimeInMillis(alarm(AlarmReceiver.class, code).triggerAtTime);
        assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
        alarm(alarmRecieverunmute.class, code + 1);
    }

    @Test
    public void aScheduleWithNoRepeatOptionIsRefused() throws ClassNotFoundException {
        // No repeat option is chosen, so nothing is booked and no screen is started.
        Schedules schedules = set("Work", 0, R.id.mute);
        assertEquals("Inaccurate Selection", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.alarms().isEmpty());
        assertNull(shadowOf(schedules).getNextStartedActivity());
    }

    @Test
    public void theListShowsEachScheduleNameTimesDaysAndMode() throws ClassNotFoundException {
        setAndList("Work", R.id.Everyday_Radio, R.id.vib);
        // Turning the phone recreates the list, which must not store the schedule again.
        Intent handedOn = shadowOf(set(" ", R.id.Onselecteddays_Radio, R.id.mute, R.id.MondayCheckBox, R.id.SundayCheckBox)).getNextStartedActivity();
        // The blank name " " is listed as "My Schedule", as rows expects.
        Activity myschedules = Robolectric.buildActivity(Myschedules.class, handedOn).setup().recreate().get();

        ListView list = (ListView) myschedules.findViewById(R.id.simpleListView);
        // Two rows, so recreating the list stored nothing more.
        assertEquals(2, list.getAdapter().getCount());
        // Selected days are listed by name, each with a leading space.
        String[][] rows = {{"Work", "Everyday"}, {"My Schedule", " Monday Sunday"}};
        int[] modes = {R.drawable.vibrate, R.drawable.mute};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.name)).getText().toString());
            // Both times are shown as times of day with seconds, taken from the stored
            // milliseconds.
            assertEquals("10:00:00", ((TextView) row.findViewById(R.id.from)).getText().toString());
            assertEquals("11:00:00", ((TextView) row.findViewById(R.id.to)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.days)).getText().toString());
            // The mode icon follows the choice: vibrate for Work and mute for the second schedule.
            assertEquals(modes[i], shadowOf(((ImageView) row.findViewById(R.id.mode)).getDrawable()).getCreatedFromResId());
        }
        assertTrue(Screens.open(myschedules, R.id.backarrow) instanceof MainActivity);
    }

    @Test
    public void deleteAllCancelsEveryDailyAndWeeklyAlarm() throws ClassNotFoundException {
        setAndList("Work", R.id.Everyday_Radio, R.id.vib);
        Activity myschedules = setAndList("Gym", R.id.Onselecteddays_Radio, R.id.mute, R.id.MondayCheckBox, R.id.TuesdayCheckBox,
                R.id.WednesdayCheckBox, R.id.ThursdayCheckBox, R.id.FridayCheckBox, R.id.SaturdayCheckBox, R.id.SundayCheckBox);
        // 2 for the every-day schedule plus 7 days times 2 for the other gives 16.
        assertEquals(16, Screens.alarms().size());

        myschedules.findViewById(R.id.CancelButton).performClick();
        // Confirming the dialog cancels every daily and weekly alarm and empties the list.
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.alarms().isEmpty());
        assertEquals(0, ((ListView) myschedules.findViewById(R.id.simpleListView)).getAdapter().getCount());
    }

    @Test
    public void deleteAllWithNoSchedulesOnlySaysSo() throws ClassNotFoundException {
        Activity myschedules = Screens.open(Start.launch(), R.id.time_buttonschedules);
        myschedules.findViewById(R.id.CancelButton).performClick();
        assertEquals("No Schedules Yet", ShadowToast.getTextOfLatestToast());
        // With no schedules, only a toast is shown and no confirm dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
