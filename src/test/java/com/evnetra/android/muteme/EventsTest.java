/*
 * The tests drive TimeActivity through Screens' picker helpers, read the booked alarms back from
 * Robolectric's alarm manager, and start EventsAndSchedules with the intent that TimeActivity
 * handed on. Events begin tomorrow so that both alarms always lie in the future. The listing test
 * builds its intents by hand with times around now to reach each of the three card states. Events
 * stored by starting the list are still there when the list is opened again from home within the
 * same test.
 */
package com.evnetra.android.muteme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Jobs 2, 3 and 4: a one-time event made, listed, and all events deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * One hour in milliseconds, 3,600,000; the int result is widened to long where it is used.
     */
    private static final long HOUR = 60 * 60 * 1000;

    /**
     * Tomorrow at 10:00, so that both times lie ahead whenever the test runs.
     */
    private static Calendar tomorrowAtTen() {
        Calendar start = Calendar.getInstance();
        // add rolls over month and year, so the last day of a month gives the first of the next.
        start.add(Calendar.DATE, 1);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        // Cleared so the value equals the alarm time that TimeActivity books after zeroing the
        // same fields.
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    /**
     * Picks the start and then the end, ticks vibrate and taps Set, returning the screen so
     * callers can read the intent it started.
     */
    private static TimeActivity pickAndSet(Calendar start, Calendar end) throws ClassNotFoundException {
        TimeActivity time = (TimeActivity) Screens.open(Start.launch(), R.id.time_button);
        time.findViewById(R.id.from_time_select).performClick();
        Screens.pickDateAndTime(start);
        time.findViewById(R.id.to_time_select).performClick();
        Screens.pickDateAndTime(end);
        time.findViewById(R.id.vib).performClick();
        time.findViewById(R.id.button).performClick();
        return time;
    }

    /**
     * Books an event set to vibrate, tomorrow from 10:00 to 11:00.
     */
    static TimeActivity makeEvent() throws ClassNotFoundException {
        Calendar start = tomorrowAtTen();
        // A clone, so moving the end does not move the start.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        return pickAndSet(start, end);
    }

    private static ListView list(Activity events) {
        return (ListView) events.findViewById(R.id.simpleListView);
    }

    private static Intent event(long start, long end) {
        // SystemTime is a String, as TimeActivity sends it; any code serves here.
        return new Intent(RuntimeEnvironment.getApplication(), EventsAndSchedules.class).putExtra("date1", "from " + start).putExtra("date2", "to " + end)
                .putExtra("SystemTime", "7").putExtra("timeinmillis", start).putExtra("timeinmillistwo", end);
    }

    @Test
    public void anEventBooksItsMuteAndUnmuteAlarmsAndIsListed() throws ClassNotFoundException {
        TimeActivity time = makeEvent();
        long start = tomorrowAtTen().getTimeInMillis();

        // Exactly two alarms are booked: one to mute and one to unmute.
        assertEquals(2, Screens.alarms().size());
        ScheduledAlarm mute = Screens.alarmFor(AlarmReceiver.class);
        ScheduledAlarm unmute = Screens.alarmFor(alarmRecieverunmute.class);
        assertEquals(start, mute.triggerAtTime);
        assertEquals(start + HOUR, unmute.triggerAtTime);
        assertEquals(2, shadowOf(mute.operation).getSavedIntent().getIntExtra("type", 0));
        // One request code serves both alarms; they stay distinct because their intents name
        // different receivers.
        assertEquals(Screens.requestCode(mute), Screens.requestCode(unmute));

        Intent handedOn = shadowOf(time).getNextStartedActivity();
        // The list receives the same code as text, so it can later cancel both alarms.
        assertEquals(String.valueOf(Screens.requestCode(mute)), handedOn.getStringExtra("SystemTime"));
        assertEquals(start + HOUR, handedOn.getLongExtra("timeinmillistwo", 0));
        // Starting the list with the handed-on intent stores the event, giving one row.
        ListView list = list(Screens.start(handedOn));
        assertEquals(1, list.getAdapter().getCount());
        TextView date1 = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.date1);
        // The row shows the start text exactly as TimeActivity formatted it.
        assertEquals(((TextView) time.findViewById(R.id.Timetext)).getText().toString(), date1.getText().toString());
    }

    @Test
    public void aBadChoiceIsRefusedAndBooksNothing() throws ClassNotFoundException {
        TimeActivity time = (TimeActivity) Screens.open(Start.launch(), R.id.time_button);
        // With nothing picked both texts are empty, so Set only shows the toast.
        time.findViewById(R.id.button).performClick();
        assertEquals("Inaccurate Selection", ShadowToast.getTextOfLatestToast());

        Calendar start = tomorrowAtTen();
        // Start equal to end fails the after check, giving the second toast and booking nothing.
        time = pickAndSet(start, start);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(Screens.alarms().isEmpty());
        assertNull(shadowOf(time).getNextStartedActivity());
    }

    @Test
    public void theListKeepsEveryEventAndColoursItPendingOngoingOrDone() throws ClassNotFoundException {
        long now = System.currentTimeMillis();
        // Turning the phone recreates the list, which must not store the event again.
        Robolectric.buildActivity(EventsAndSchedules.class, event(now + HOUR, now + 2 * HOUR)).setup().recreate();
        // Began an hour ago and ends in an hour, so it is ongoing.
        Screens.start(event(now - HOUR, now + HOUR));
        // Ended an hour ago, so it is done.
        Screens.start(event(now - 2 * HOUR, now - HOUR));

        Activity events = Screens.open(Start.launch(), R.id.time_buttonhome);
        ListView list = list(events);
        // Three rows, so recreating the first screen stored nothing more.
        assertEquals(3, list.getAdapter().getCount());
        // Rows come in the order they were stored: pending, ongoing, done.
        int[] colours = {R.drawable.time_left, R.drawable.ongoing_time, R.drawable.time_done};
        for (int i = 0; i < 3; i++) {
            View card = list.getAdapter().getView(i, null, list);
            assertEquals(colours[i], shadowOf(card.findViewById(R.id.cardViewEvents).getBackground()).getCreatedFromResId());
        }
        // From the list, add opens the event screen and the back arrow opens home.
        assertTrue(Screens.open(events, R.id.add) instanceof TimeActivity);
        assertTrue(Screens.open(events, R.id.backarrow) instanceof MainActivity);
    }

    @Test
    public void deleteAllCancelsBothAlarmsOfEveryEventAndEmptiesTheList() throws ClassNotFoundException {
        // Booking an event and starting the list stores it, with its two alarms still pending.
        Activity events = Screens.start(shadowOf(makeEvent()).getNextStartedActivity());
        events.findViewById(R.id.CancelButton).performClick();
        // Confirms the delete-all dialog.
        Screens.answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(Screens.alarms().isEmpty());
        assertEquals(0, list(events).getAdapter().getCount());
        // The list is empty both on screen and when opened again from home, so the stored events
        // were removed too.
        assertEquals(0, list(Screens.open(Start.launch(), R.id.time_buttonhome)).getAdapter().getCount());
    }

    @Test
    public void deleteAllWithNoEventsOnlySaysSo() throws ClassNotFoundException {
        Activity events = Screens.open(Start.launch(), R.id.time_buttonhome);
        events.findViewById(R.id.CancelButton).performClick();
        assertEquals("No Events Yet", ShadowToast.getTextOfLatestToast());
        // With no events, only a toast is shown and no confirm dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
