/*
 * Collects a start and an end moment through a date dialog followed by a time dialog, each pick
 * writing into its own Calendar and TextView. The calendars are fields shared between the pickers
 * and Set, so Set reads whatever the last pick left in them. Set checks the pair, books an exact
 * wake-up alarm to AlarmReceiver at the start and one to alarmRecieverunmute at the end, then
 * hands the shown texts, both millisecond times and the request code to EventsAndSchedules.
 */
package com.evnetra.android.muteme;

import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Books a one-time event: the phone is muted (or set to vibrate) at the start and put back to
 * normal at the end. Both alarms share one request code, which EventsAndSchedules stores so that
 * it can cancel them.
 */
public class TimeActivity extends AppCompatActivity {
    /**
     * Shown as a long toast when Set refuses the choice; EventsTest checks this exact text.
     */
    private static final String inaccurateSelection = "Inaccurate Selection";
    /**
     * Both start at the moment the screen is created and are changed in place by pickDateAndTime.
     */
    Calendar startCalendar, endCalendar;
    /**
     * Empty until a pick is completed, so Set uses the text length, not the calendars, to tell
     * whether a time was chosen.
     */
    TextView startText, endText;
    RadioButton vib;
    /**
     * HH is the 24-hour clock, so 3 pm shows as 15:00 even though the time dialog itself runs in
     * 12-hour mode.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.time_location_action_bar);
        // The back arrow lives in the custom action-bar view set just above, so it is looked up
        // there and not in the activity layout.
        ImageView back = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.backarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home screen with a new intent; this screen is not finished here.
                startActivity(new Intent(TimeActivity.this, MainActivity.class));
            }
        });

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        startText = (TextView) findViewById(R.id.Timetext);
        endText = (TextView) findViewById(R.id.Timetextto);
        vib = (RadioButton) findViewById(R.id.vib);
        // Each button edits only its own calendar and text pair, so start and end can be picked in
        // either order.
        findViewById(R.id.from_time_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDateAndTime(startCalendar, startText);
            }
        });
        findViewById(R.id.to_time_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDateAndTime(endCalendar, endText);
            }
        });

        Button set = (Button) findViewById(R.id.button);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both times must have been picked, and the end must come after the start.
                if (startText.length() == 0 || endText.length() == 0 || !endCalendar.after(startCalendar)) {
                    Toast.makeText(TimeActivity.this, inaccurateSelection, Toast.LENGTH_LONG).show();
                    return;
                }
                // As in Schedules, the low 32 bits of the clock are the request code.
                int SystemTime = (int) System.currentTimeMillis();
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent mute = new Intent(TimeActivity.this, AlarmReceiver.class);
                // 1 mutes and 2 vibrates; with neither chosen the phone is muted.
                mute.putExtra("type", vib.isChecked() ? 2 : 1);
                // Both PendingIntents use the same request code, but their intents name different
                // receivers, so the second does not replace the first and two alarms are booked.
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startCalendar.getTimeInMillis(),
                        PendingIntent.getBroadcast(TimeActivity.this, SystemTime, mute, 0));
                // Carries no type extra; the end alarm only restores the ringer.
                Intent unmute = new Intent(TimeActivity.this, alarmRecieverunmute.class);
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, endCalendar.getTimeInMillis(),
                        PendingIntent.getBroadcast(TimeActivity.this, SystemTime, unmute, 0));

                Intent intent = new Intent(TimeActivity.this, EventsAndSchedules.class);
                intent.putExtra("date1", startText.getText().toString());
                intent.putExtra("date2", endText.getText().toString());
                // The code is passed as a String, and the list reads it back that way.
                intent.putExtra("SystemTime", String.valueOf(SystemTime));
                // The raw times travel with the texts so the list can compare them with the
                // current time.
                intent.putExtra("timeinmillis", startCalendar.getTimeInMillis());
                intent.putExtra("timeinmillistwo", endCalendar.getTimeInMillis());
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(TimeActivity.this).toBundle());
            }
        });
    }

    /**
     * Asks for a date, then a time, and moves calendar to that minute, showing it in text.
     */
    void pickDateAndTime(final Calendar calendar, final TextView text) {
        // The date dialog opens on the calendar's current date, so a second pick starts from the
        // first one.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date changes here; if the time dialog is then dismissed, the calendar
                // holds the new date with the old hour while the text still shows the previous
                // pick.
                calendar.set(year, month, dayOfMonth);
                // The time dialog opens only after a date is set; the last argument, false, shows
                // it in 12-hour mode.
                new TimePickerDialog(TimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds and milliseconds are cleared so the alarm fires on the minute;
                        // for example, 10:00 picked for tomorrow gives exactly the millisecond
                        // value that EventsTest compares with.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        text.setText(simpleDateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
