/*
 * Lets the user pick a start and end time, a mute or vibrate mode, and either every day or a set
 * of weekdays, then books repeating AlarmManager broadcasts and passes the choices on to
 * Myschedules. onCreate wires the views: the two time pickers fill fromCalendar and toCalendar,
 * the radio buttons set typeOfAlarm, and the set button checks that the start comes before the
 * end. On success setAlarmToMute and setAlarmToUnMute choose daily or per-weekday booking through
 * muteDaily, muteWeekly, unMuteDaily or unMuteWeekly, each of which builds a PendingIntent whose
 * request code is derived from one SystemTime value. The booking methods set the day flags and
 * read type_of_mute, and the bundle is filled only after booking, so it records those fields and
 * the calendars as the booking left them.
 */
package com.evnetra.android.muteme;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

/**
 * Allows the user to schedule their alarms on this activity.
 */

public class Schedules extends AppCompatActivity {


    /**
     * Hour and minute that the time picker dialogs open at, copied from now on each click.
     */
    private int mHour;
    private int mMinute;
    ImageView toTimeselect;
    ImageView fromTimeSelect;
    /**
     * Start and end of the schedule, each created when onCreate runs and overwritten by its
     * picker; the set button compares their millisecond values.
     */
    Calendar fromCalendar, toCalendar;
    Calendar now;
    Button setSchedule;
    CheckBox monday, Tuesday, wednesday, Thursday, Friday, Saturday, Sunday;
    TextView fromTime, toTime;
    EditText name;
    /**
     * Set to true by the booking methods for each checked weekday and never set back to false in
     * this class; copied into the bundle under the day names.
     */
    Boolean MondayChecked = false, TuesdayChecked = false, WednesdayChecked = false, ThursdayChecked = false, FridayChecked = false, SaturdayChecked = false, SundayChecked = false;
    RadioButton vib, mute;
    /**
     * Base for every PendingIntent request code of one schedule, taken once per press of the set
     * button so that the mute and unmute codes share it.
     */
    int SystemTime = 0;
    Bundle b = null;
    private static final String set = "Schedules Set";
    private static final String inaccurateSelection = "Inaccurate Selection";
    /**
     * 1 for every day and 3 for selected days, set only by the radio click listeners; it stays 0
     * until one of them is clicked.
     */
    int typeOfAlarm;
    /**
     * 1 means mute and 2 means vibrate; sent to the receivers as the "type" extra and stored in
     * the bundle, where SchedulesAdapter picks the icon from it.
     */
    int type_of_mute = 1;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        // Captured once, so every picker opens at the time the activity was created, not at the
        // time of the click or the last chosen time.
        now = Calendar.getInstance();
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        // These lookups run before setContentView; setAlarmToMute and setAlarmToUnMute look the
        // checkboxes up again before reading them.
        monday = (CheckBox) findViewById(R.id.MondayCheckBox);
        Tuesday = (CheckBox) findViewById(R.id.TuesdayCheckBox);
        wednesday = (CheckBox) findViewById(R.id.WednesdayCheckBox);
        Thursday = (CheckBox) findViewById(R.id.ThursdayCheckBox);
        Friday = (CheckBox) findViewById(R.id.FridayCheckBox);
        Saturday = (CheckBox) findViewById(R.id.SaturdayCheckBox);
        Sunday = (CheckBox) findViewById(R.id.SundayCheckBox);
        super.onCreate(savedInstanceState);
        b = new Bundle();
        setContentView(R.layout.activity_schedules);
        try {
            this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        } catch (NullPointerException e) {
        }
        // The custom view replaces the action bar's content, and the back arrow is looked up
        // inside that custom view rather than in the activity layout.
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setCustomView(R.layout.schedules_action_bar);
        ImageView back = (ImageView) getSupportActionBar().getCustomView().
                findViewById(R.id.backarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Schedules.this,
                        MainActivity.class);
                // Opens MainActivity with a scene transition; this activity is not finished here.
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(Schedules.this).toBundle());
            }
        });
        name = (EditText) findViewById(R.id.name_text);
        fromTimeSelect = (ImageView) findViewById(R.id.from_time_select);
        fromTime = (TextView) findViewById(R.id.Timetext);
        fromTimeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHour = now.get(Calendar.HOUR_OF_DAY);
                mMinute = now.get(Calendar.MINUTE);
                System.out.println(now.getTime());
                TimePickerDialog.OnTimeSetListener l = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // The text is not zero-padded: 9 hours and 5 minutes shows as 9:5.
                        fromTime.setText(hourOfDay + ":" + minute);
                        // The start is today's date at the chosen hour and minute, so a time
                        // earlier than now lies in the past; the alarms then start a day later.
                        fromCalendar.setTimeInMillis(System.currentTimeMillis());
                                  fromCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        fromCalendar.set(Calendar.MINUTE, minute);
                        fromCalendar.set(Calendar.SECOND, 00);


                    }
                };
                // The false argument gives a 12-hour display with AM/PM; onTimeSet still receives
                // hourOfDay from 0 to 23.
                TimePickerDialog tt = new TimePickerDialog(Schedules.this, l, mHour, mMinute, false);
                tt.show();
            }
                });
        toTimeselect = (ImageView) findViewById(R.id.to_time_select);
        toTime = (TextView) findViewById(R.id.Timetextto);
                toTimeselect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHour = now.get(Calendar.HOUR_OF_DAY);
                        mMinute = now.get(Calendar.MINUTE);
                        TimePickerDialog.OnTimeSetListener l = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // Same construction as the start time: today's date at the chosen
                                // hour and minute with seconds zeroed, so an end time earlier than
                                // the start fails the check at the set button.
                                toCalendar.setTimeInMillis(System.currentTimeMillis());
                                toCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                toCalendar.set(Calendar.MINUTE, minute);
                                toCalendar.set(Calendar.SECOND, 00);
                                toTime.setText(hourOfDay + ":" + minute);
                            }
                        };
                        TimePickerDialog tt= new TimePickerDialog(Schedules.this, l, mHour, mMinute, false);
                       tt.show();
                    }
                });
        setSchedule = (Button) findViewById(R.id.setScheduleButton);
        vib = (RadioButton) findViewById(R.id.vib);
        mute = (RadioButton) findViewById(R.id.mute);


        final RadioButton everyday = (RadioButton) findViewById(R.id.Everyday_Radio);
        final RadioButton selected = (RadioButton) findViewById(R.id.Onselecteddays_Radio);
        final LinearLayout radio = (LinearLayout) findViewById(R.id.ChcekBox_Linear);

        // Only a click that leaves the button checked changes typeOfAlarm.
        everyday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (everyday.isChecked()) {
                    typeOfAlarm = 1;
                }
            }
        });

        selected.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selected.isChecked()) {
                    typeOfAlarm = 3;
                    // Reveals the layout holding the weekday checkboxes.
                    radio.setVisibility(View.VISIBLE);

                }
            }
        });
        // Passed through unchanged to Myschedules; 0 when the launching intent carries no "Size"
        // extra.
        final int Size = getIntent().getIntExtra("Size", 0);

        setSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither radio is checked, type_of_mute keeps its earlier value, 1 on the
                // first press.
                if(vib.isChecked())
                {
                 type_of_mute=2;
                }
                else if(mute.isChecked())
                {
                  type_of_mute=1;
                }
                // The single | evaluates both isChecked calls; with no side effects the result
                // equals ||. A range that crosses midnight, such as 22:00 to 06:00, has its end
                // earlier than its start on the same date and is rejected.
                if (fromCalendar.getTimeInMillis() < toCalendar.getTimeInMillis() && (selected.isChecked() | everyday.isChecked())) {
                    // The cast keeps the low 32 bits of the clock, so the base can be negative;
                    // adding 1 to 7 to it for the per-day codes can wrap around.
                    SystemTime = (int) System.currentTimeMillis();
                    // Mute is booked before unmute, and both before the bundle is filled, so the
                    // day flags and calendars are already set when they are copied.
                    setAlarmToMute(typeOfAlarm, fromCalendar, SystemTime);
                    setAlarmToUnMute(typeOfAlarm, toCalendar, SystemTime);
                    b.putInt("TypeOfAlarm", typeOfAlarm);
                    b.putString("Name", name.getText().toString());
                    b.putBoolean("Monday", MondayChecked);
                    b.putBoolean("Tuesday", TuesdayChecked);
                    b.putBoolean("Wednesday", WednesdayChecked);
                    b.putBoolean("Thursday", ThursdayChecked);
                    b.putBoolean("Friday", FridayChecked);
                    b.putBoolean("Saturday", SaturdayChecked);
                    b.putBoolean("Sunday", SundayChecked);
                    b.putInt("SystemTime", SystemTime);
                    b.putString("ToDate", fromCalendar.getTime().toString());
                    b.putString("FromDate", toCalendar.getTime().toString());
                    // For selected days these values are read after the weekly booking moved each
                    // calendar to the last checked day, Sunday if it was checked; SchedulesAdapter
                    // shows only the hour, minute and second from them.
                    b.putLong("frommillis", fromCalendar.getTimeInMillis());
                    b.putLong("tomillis", toCalendar.getTimeInMillis());
                    b.putInt("type",type_of_mute);

                    // The whole bundle goes to Myschedules as extras, with Size added separately.
                    Intent intent = new Intent(Schedules.this, Myschedules.class);
                    intent.putExtras(b);
                    intent.putExtra("Size", Size);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(Schedules.this).toBundle());
                    Toast.makeText(Schedules.this, set, Toast.LENGTH_SHORT).show();
                } else {
                    // Shown when the start is not before the end or no day-type radio is checked.
                    Toast.makeText(Schedules.this, inaccurateSelection,
                            Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    /**
     * when set schedule is clicked sets the alarm to mute the device
     */
    public void setAlarmToMute(int selection, Calendar timeToSetAlarm, int SystemTime) {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Setting it moves the
        // calendar within its current week and keeps the hour and minute, so a day earlier in the
        // week lies in the past, and muteWeekly starts it a week later.
        switch (selection) {
            // Every day: one daily alarm with request code SystemTime.
            case 1:

                muteDaily(timeToSetAlarm, SystemTime);
                break;
            case 3:
                // Looked up again here, after the layout is set, so the fields refer to the
                // inflated checkboxes.
                monday = (CheckBox) findViewById(R.id.MondayCheckBox);
                Tuesday = (CheckBox) findViewById(R.id.TuesdayCheckBox);
                wednesday = (CheckBox) findViewById(R.id.WednesdayCheckBox);
                Thursday = (CheckBox) findViewById(R.id.ThursdayCheckBox);
                Friday = (CheckBox) findViewById(R.id.FridayCheckBox);
                Saturday = (CheckBox) findViewById(R.id.SaturdayCheckBox);
                Sunday = (CheckBox) findViewById(R.id.SundayCheckBox);


                // Monday's request code is SystemTime + 1 up to Saturday's SystemTime + 6. Sunday's
                // is SystemTime, as the daily mute's is: the codes that Myschedules cancels.
                if (monday.isChecked()) {
                    // Each checked box moves the same calendar to its weekday and books it before
                    // the next box is read, so the order of the blocks decides where the calendar
                    // ends up.
                    MondayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    muteWeekly(timeToSetAlarm, SystemTime + 1);
                }
                if (Tuesday.isChecked()) {
                    TuesdayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                    muteWeekly(timeToSetAlarm, SystemTime + 2);


                }
                if (wednesday.isChecked()) {
                    WednesdayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                    muteWeekly(timeToSetAlarm, SystemTime + 3);
                }
                if (Thursday.isChecked()) {
                    ThursdayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                    muteWeekly(timeToSetAlarm, SystemTime + 4);
                }
                if (Friday.isChecked()) {
                    FridayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                    muteWeekly(timeToSetAlarm, SystemTime + 5);
                }
                if (Saturday.isChecked()) {
                    SaturdayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                    muteWeekly(timeToSetAlarm, SystemTime + 6);
                }

                // Sunday is DAY_OF_WEEK 1; in a locale whose week starts on Sunday it moves to the
                // start of the current week, which usually lies in the past, so the first mute
                // falls a week later.
                if (Sunday.isChecked()) {
                    SundayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    muteWeekly(timeToSetAlarm, SystemTime);

                }

        }

    }

    /**
     * when it comes out of mute sets the alarm to unmute the phone
     */
    public void setAlarmToUnMute(int selection, Calendar timeToSetAlarm, int SystemTime) {
        // Unmute codes run one above the mute codes (Monday's is SystemTime + 2). Their intents
        // target alarmRecieverunmute, so they never replace a mute PendingIntent even when the
        // numbers match.
        switch (selection) {
            case 1:

                unMuteDaily(timeToSetAlarm, SystemTime + 1);
                break;
            case 3:
                // Same lookups as in setAlarmToMute, repeated so this method can also run alone.
                monday = (CheckBox) findViewById(R.id.MondayCheckBox);
                Tuesday = (CheckBox) findViewById(R.id.TuesdayCheckBox);
                wednesday = (CheckBox) findViewById(R.id.WednesdayCheckBox);
                Thursday = (CheckBox) findViewById(R.id.ThursdayCheckBox);
                Friday = (CheckBox) findViewById(R.id.FridayCheckBox);
                Saturday = (CheckBox) findViewById(R.id.SaturdayCheckBox);
                Sunday = (CheckBox) findViewById(R.id.SundayCheckBox);


                if (monday.isChecked()) {
                    MondayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    unMuteWeekly(timeToSetAlarm, SystemTime + 2);
                }
                if (Tuesday.isChecked()) {
                    TuesdayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                    unMuteWeekly(timeToSetAlarm, SystemTime + 3);


                }
                if (wednesday.isChecked()) {
                    WednesdayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                    unMuteWeekly(timeToSetAlarm, SystemTime + 4);
                }
                if (Thursday.isChecked()) {
                    ThursdayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                    unMuteWeekly(timeToSetAlarm, SystemTime + 5);
                }
                if (Friday.isChecked()) {
                    FridayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                    unMuteWeekly(timeToSetAlarm, SystemTime + 6);
                }
                if (Saturday.isChecked()) {
                    SaturdayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                    unMuteWeekly(timeToSetAlarm, SystemTime + 7);
                }

                if (Sunday.isChecked()) {
                    SundayChecked = true;
                    timeToSetAlarm.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    // Sunday's unmute code SystemTime + 1 equals the daily unmute code.
                    unMuteWeekly(timeToSetAlarm, SystemTime + 1);

                }

        }

    }

    /**
     * The first trigger of an alarm that repeats every interval from startTime: startTime itself,
     * or one interval later if that has passed, so that the alarm does not fire at once. A time
     * earlier today first fires tomorrow, and a day earlier this week next week.
     */
    private static long firstTrigger(Calendar startTime, long interval) {
        long start = startTime.getTimeInMillis();
        // Example: a start of 08:00 today with the clock at 10:00 gives start + 86,400,000, which
        // is 08:00 tomorrow. One interval is enough, because a daily start is today and a weekly
        // start is at most six days back within the current week.
        return start < System.currentTimeMillis() ? start + interval : start;
    }

    /**
     * Daily mute, repeating every AlarmManager.INTERVAL_DAY (86,400,000 ms).
     */
    public Void muteDaily(Calendar startTime, int SystemTime) {
        //Get the AlarmManager service
        AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(Schedules.this, AlarmReceiver.class);
        intent.putExtra("type",type_of_mute);
        // Extras take no part in PendingIntent matching, so with flags 0, if a PendingIntent with
        // this request code and receiver already exists, the call returns it with its earlier type
        // extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Schedules.this, SystemTime, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // RTC_WAKEUP uses wall-clock time and wakes the device; since API 19 the system may
            // shift the delivery of repeating alarms.
            am.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger(startTime, AlarmManager.INTERVAL_DAY), AlarmManager.INTERVAL_DAY, pendingIntent);
        }

        // The Void return type carries no value, and the callers ignore it.
        return null;

    }

    /**
     * repeats on weekly basis
     *
     * @param startTime the start time of mute
     * @param SystemTime  base of the request code of the pending intent
     */
    public Void muteWeekly(Calendar startTime, int SystemTime) {
        //Get the AlarmManager service
        AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(Schedules.this, AlarmReceiver.class);
        intent.putExtra("type",type_of_mute);
        // Each weekday has its own request code, so the weekly alarms stay separate; booking again
        // with an existing PendingIntent replaces its alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Schedules.this, SystemTime, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // AlarmManager.INTERVAL_DAY * 7 = 604,800,000 ms, one week.
            am.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger(startTime, AlarmManager.INTERVAL_DAY * 7), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
        }
        else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger(startTime, AlarmManager.INTERVAL_DAY * 7), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
        }

        return null;

    }

    /**
     * Weekly unmute. The request code is i, and alarms go to alarmRecieverunmute with the
     * current mute type.
     */
    public Void unMuteWeekly(Calendar startTime, int i) {
        //Get the AlarmManager service
        AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(Schedules.this, alarmRecieverunmute.class);
        intent.putExtra("type",type_of_mute);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Schedules.this, i, intent, 0);
        // Booked on every API level, as the weekly mute is.
        am.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger(startTime, AlarmManager.INTERVAL_DAY * 7), AlarmManager.INTERVAL_DAY * 7, pendingIntent);

        return null;
    }

    /**
     * Daily unmute at startTime with request code i, delivered to alarmRecieverunmute with the
     * current type_of_mute.
     */
    public Void unMuteDaily(Calendar startTime, int i) {
        //Get the AlarmManager service
        AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(Schedules.this, alarmRecieverunmute.class);
        intent.putExtra("type",type_of_mute);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Schedules.this, i, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            am.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger(startTime, AlarmManager.INTERVAL_DAY), AlarmManager.INTERVAL_DAY, pendingIntent);
        }

        return null;
    }
}
