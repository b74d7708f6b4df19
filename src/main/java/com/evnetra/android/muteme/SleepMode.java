/*
 * Lets the user pick a nightly sleep time and wake time, choose which features to act on and a
 * vibrate or mute mode, then books exact alarms to carry out that schedule. onCreate restores any
 * saved choices from the "sleepprefs" preferences and wires up time pickers, checkboxes and radio
 * buttons whose listeners copy each choice into fields. Confirming a schedule cancels the previous
 * alarms, books a sleep alarm with the chosen options, a wake alarm carrying the current music
 * volume and a reminder before sleep, and then rewrites the preferences. Deleting cancels the same
 * three alarms and clears the saved flag. Booking and cancelling only line up because both use the
 * confirmation time stored as "systemtime" as the shared request code.
 */
package com.evnetra.android.muteme;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class SleepMode extends AppCompatActivity {

    /**
     * Status line: it shows noSchedules, scheduleUpdated after a restore, or scheduleSet right
     * after confirming.
     */
    TextView schedule;
    /**
     * Labels for the sleep and wake times; onCreate replaces them from preferences, and confirming
     * replaces them with the text on screen, so these initial values are never saved.
     */
    String fromtime = "from";
    String totime = "to";
    /**
     * mHours/mMinutes are the sleep time and mHours1/mMinutes1 the wake time. musicVolume holds
     * the STREAM_MUSIC volume level.
     */
    int mHours = 0, mMinutes = 0, mHours1 = 0, mMinutes1 = 0, musicVolume;
    CheckBox wifi, bluetooth, broadcast, audio, blueLight;
    Calendar nowCalendar, fromCalendar, toCalendar;
    RadioButton radioVibrate, radioMute;
    /**
     * Boxed flags mirroring the checkboxes and radio buttons; they are read when the sleep alarm
     * intent is built and when the schedule is saved.
     */
    Boolean wifiChecked = false, broadcastchecked = false, bluetoothChecked = false, audioChecked = false, bluelightChecked = false, mute = false, vibrate = false;
    SharedPreferences myprefs;
    private static final String inAccurate = "InAccurate Selection", nightScheduleSet = "Night Schedule Set", scheduleUpdated = "- ABOVE SCHEDULE IS SET | All Volumes will be set to normal at the wake up Time", noSchedules = "NO Schedules",
            scheduleDeleted = "Schedules Deleted", nightScheduleDelete = "Are you Sure you want to delete your Night Schedule ?", scheduleDeletedToast = "No Schedule", scheduleSet = "SCHEDULE UPDATED";
    /**
     * Time in milliseconds of the last confirmation, used through (int) as the request code of all
     * three alarms and saved as "systemtime"; it is 0 until a schedule is stored or confirmed.
     */
    long SystemTime = 0;
    /**
     * True once a schedule has been confirmed; this flag decides whether onCreate restores the
     * saved values and whether delete asks for confirmation.
     */
    Boolean scheduleset = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_mode);
        // The custom action bar view is kept so the back arrow inside it can be found below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.time_location_action_bar);
        View view = getSupportActionBar().getCustomView();
        radioVibrate = (RadioButton) findViewById(R.id.radioButton1);
        radioMute = (RadioButton) findViewById(R.id.radioButton2);
        wifi = (CheckBox) findViewById(R.id.wifi);
        bluetooth = (CheckBox) findViewById(R.id.bluetooth);
        broadcast = (CheckBox) findViewById(R.id.broadcast);
        audio = (CheckBox) findViewById(R.id.audio);
        blueLight = (CheckBox) findViewById(R.id.bluelight);
        schedule = (TextView) findViewById(R.id.scheduleset);
        final TextView fromSleep = (TextView) findViewById(R.id.fromSleep);
        final TextView toSleep = (TextView) findViewById(R.id.toSleep);


        myprefs = getSharedPreferences("sleepprefs", MODE_PRIVATE);
        scheduleset = myprefs.getBoolean("scheduleset", false);

        // With nothing stored, the pickers open on 21:30 for sleep and 6:30 for wake.
        if (!scheduleset) {
            mHours = 21;
            mMinutes = 30;
            mHours1 = 6;
            mMinutes1 = 30;
            schedule.setText(noSchedules);
        }

        // setChecked runs here before any change listener is attached further down, so no listener
        // fires; the flag fields are assigned straight from preferences instead.
        if (scheduleset) {
            bluelightChecked = myprefs.getBoolean("bluelight", false);
            bluetoothChecked = myprefs.getBoolean("bluetooth", false);
            wifiChecked = myprefs.getBoolean("wifi", false);
            audioChecked = myprefs.getBoolean("audio", false);
            broadcastchecked = myprefs.getBoolean("broadcast", false);
            fromtime = myprefs.getString("starthours", null);
            totime = myprefs.getString("endhours", null);
            mute = myprefs.getBoolean("mute", mute);
            vibrate = myprefs.getBoolean("vibrate", false);

            blueLight.setChecked(bluelightChecked);
            bluetooth.setChecked(bluetoothChecked);
            audio.setChecked(audioChecked);
            broadcast.setChecked(broadcastchecked);
            wifi.setChecked(wifiChecked);
            radioVibrate.setChecked(vibrate);
            radioMute.setChecked(mute);
            SystemTime = myprefs.getLong("systemtime", 0);
            schedule.setText(scheduleUpdated);
            fromSleep.setText(fromtime);
            toSleep.setText(totime);
            // Stored picker values seed both the pickers and the calendars below; the defaults
            // repeat the unsaved 21:30 and 6:30 values.
            mHours = myprefs.getInt("hours", 21);
            mMinutes = myprefs.getInt("minutes", 30);
            mHours1 = myprefs.getInt("hours1", 6);
            mMinutes1 = myprefs.getInt("minutes1", 30);
        }


        ImageView back = (ImageView) view.findViewById(R.id.backarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow starts MainActivity as a new activity and does not finish this
                // one.
                Intent back = new Intent(SleepMode.this, MainActivity.class);
                startActivity(back);
            }
        });
        // These start at the current time and change through the pickers. After a relaunch they
        // start at the stored times shown on screen, as the pickers do.
        nowCalendar = Calendar.getInstance();
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        if (scheduleset) {
            // Rebuilds the stored times on today's date, with the same one-minute offset on the
            // wake side that the sun picker applies.
            fromCalendar.set(Calendar.HOUR_OF_DAY, mHours);
            fromCalendar.set(Calendar.MINUTE, mMinutes);
            fromCalendar.set(Calendar.SECOND, 0);
            toCalendar.set(Calendar.HOUR_OF_DAY, mHours1);
            toCalendar.set(Calendar.MINUTE, mMinutes1 - 1);
            toCalendar.set(Calendar.SECOND, 0);
        }
        final ImageView moon = (ImageView) findViewById(R.id.moon), sun = (ImageView) findViewById(R.id.sun);

        moon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(SleepMode.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Resetting to now puts the sleep time on today's date before the hour and
                        // minute are applied; the day is chosen only for the wake side, when the
                        // schedule is confirmed.
                        fromCalendar.setTimeInMillis(System.currentTimeMillis());
                        fromCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        fromCalendar.set(Calendar.MINUTE, minute);
                        fromCalendar.set(Calendar.SECOND, 0);
                        // The label is not zero-padded: 7:05 shows as "7:5", and this text is what
                        // gets saved as "starthours".
                        fromSleep.setText(hourOfDay + ":" + minute);
                        mHours = hourOfDay;
                        mMinutes = minute;
                    }
                }, mHours, mMinutes, false);
                timePickerDialog.show();
            }
        });

        sun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(SleepMode.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        toCalendar.setTimeInMillis(System.currentTimeMillis());
                        toCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        // The wake alarm is booked one minute before the chosen minute. Calendar
                        // is lenient, so choosing 6:00 sets minute -1, which becomes 5:59;
                        // mMinutes1 still keeps the chosen 0.
                        toCalendar.set(Calendar.MINUTE, minute - 1);
                        toCalendar.set(Calendar.SECOND, 0);
                        toSleep.setText(hourOfDay + ":" + minute);
                        mHours1 = hourOfDay;
                        mMinutes1 = minute;
                    }
                }, mHours1, mMinutes1, false);
                timePickerDialog.show();
            }
        });
        // From here on the listeners are the only way the flag fields change, so each flag always
        // matches its widget.
        wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                wifiChecked = b;
            }
        });
        bluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                bluetoothChecked = b;
            }
        });
        broadcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                broadcastchecked = b;
            }
        });
        audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                audioChecked = b;
            }
        });
        blueLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                bluelightChecked = b;
            }
        });
        // These two flags pass to the sleep alarm as "vibrate" and "mute" and are saved under the
        // same keys.
        radioVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                vibrate = b;
            }
        });
        radioMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mute = b;
            }
        });
        Button setSleep = (Button) findViewById(R.id.button);
        ImageView deleteSleep = (ImageView) findViewById(R.id.delete_sleep);

        deleteSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no schedule stored, only a toast is shown and no alarm is touched.
                if (scheduleset == false) {
                    Toast.makeText(SleepMode.this, scheduleDeletedToast, Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(SleepMode.this).setIcon(R.drawable.deleteyellow).setTitle("Mute Me").setMessage(nightScheduleDelete).setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancels under the stored request code. Only the flag is then
                            // rewritten; the other keys stay in place, but onCreate reads them
                            // only when the flag is true, so the next launch shows the defaults.
                            cancelIntent(SystemTime);
                            schedule.setText(noSchedules);
                            scheduleset = false;
                            myprefs.edit().putBoolean("scheduleset", scheduleset).apply();
                            Toast.makeText(SleepMode.this, scheduleDeleted, Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton("wait", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();
                }
            }
        });
        setSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation needs at least one of the five features and one of the two modes;
                // the modes are read from the widgets, not from the fields.
                if ((!wifiChecked && !bluelightChecked && !audioChecked && !bluetoothChecked && !broadcastchecked) || (!radioVibrate.isChecked() && !radioMute.isChecked())) {
                    Toast.makeText(SleepMode.this, inAccurate, Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(SleepMode.this).setPositiveButton("okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                            // The music volume at confirmation time goes to the wake alarm as
                            // "currentsound".
                            musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // The old alarms must be cancelled before SystemTime is overwritten,
                            // since cancelling needs the old request code.
                            cancelIntent(SystemTime);
                            // The cast to int keeps the low 32 bits of this value, which may come
                            // out negative. The same cast in cancelIntent yields the same number,
                            // so the alarms still match.
                            SystemTime = System.currentTimeMillis();
                            // The wake alarm is the first wake time after both the sleep time and
                            // now, so 22:00 to 6:30 runs from tonight to tomorrow morning, however
                            // often this is confirmed.
                            while (toCalendar.after(fromCalendar)) {
                                toCalendar.add(Calendar.DATE, -1);
                            }
                            // Example at 21:00 with sleep at 22:00 today and wake at 6:29 today
                            // (6:30 chosen): the first loop does nothing because 6:29 is not after
                            // 22:00; the second adds one day, giving 6:29 tomorrow, which is after
                            // the sleep time and in the future.
                            while (!toCalendar.after(fromCalendar) || toCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                                toCalendar.add(Calendar.DATE, 1);
                            }
                            // All three alarms share one request code but target different
                            // receiver classes, so none of them replaces another.
                            setAlarmForSleep(fromCalendar, SystemTime);
                            setAlarmToWakeup(toCalendar, SystemTime);
                            setAlertNotification(fromCalendar, SystemTime);
                            scheduleset = true;

                            myprefs = getSharedPreferences("sleepprefs", MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = myprefs.edit();
                            // All keys are rewritten from scratch, only once the user confirms, so
                            // a rejected or withdrawn selection keeps the stored schedule and its
                            // request code. commit() writes synchronously, unlike apply().
                            editor1.clear();
                            editor1.commit();
                            // The labels come from the screen, so a restored schedule that was not
                            // re-picked keeps its stored labels.
                            fromtime = fromSleep.getText().toString();
                            totime = toSleep.getText().toString();

                            editor1.putBoolean("mute", mute);
                            editor1.putBoolean("vibrate", vibrate);
                            editor1.putBoolean("bluetooth", bluetoothChecked);
                            editor1.putBoolean("wifi", wifiChecked);
                            editor1.putBoolean("broadcast", broadcastchecked);
                            editor1.putBoolean("bluelight", bluelightChecked);
                            editor1.putBoolean("audio", audioChecked);
                            editor1.putString("starthours", fromtime);
                            editor1.putString("endhours", totime);
                            editor1.putBoolean("scheduleset", scheduleset);
                            editor1.putInt("hours", mHours);
                            editor1.putInt("minutes", mMinutes);
                            editor1.putInt("hours1", mHours1);
                            editor1.putInt("minutes1", mMinutes1);
                            editor1.putLong("systemtime", SystemTime);
                            // Saves the status text before it changes to scheduleSet; onCreate
                            // does not read this key.
                            editor1.putString("schedule", schedule.getText().toString());
                            schedule.setText(scheduleSet);

                            editor1.commit();
                            Toast.makeText(SleepMode.this, nightScheduleSet, Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton("Wait", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setTitle("Sleep Mode :").setMessage(R.string.sleepmodemessage).setIcon(R.drawable.moontwo).show();
                }
            }
        });
    }

    /**
     * Builds the sleep broadcast with all seven choices as extras and books it at the calendar's
     * time; it always returns null. With flags 0, an existing PendingIntent that matches in class
     * and request code keeps its old extras; because the code changes on each confirmation, a new
     * one is normally built.
     */
    public Void setAlarmForSleep(Calendar calendar, long requestCode) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, sleepmodeonreciever.class);
        intent.putExtra("wifi", wifiChecked);
        intent.putExtra("bluetooth", bluetoothChecked);
        intent.putExtra("bluelight", bluelightChecked);
        intent.putExtra("audio", audioChecked);
        intent.putExtra("broadcast", broadcastchecked);
        intent.putExtra("mute", mute);
        intent.putExtra("vibrate", vibrate);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) requestCode, intent, 0);
        // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze; older versions
        // use setExact. RTC_WAKEUP uses wall-clock time and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
        return null;
    }

    /**
     * Books the wake broadcast carrying the saved music volume; FLAG_UPDATE_CURRENT replaces the
     * extras of any matching PendingIntent with this volume.
     */
    public Void setAlarmToWakeup(Calendar calendar, long requestCode) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, sleepmodeoffreciever.class);
        intent.putExtra("currentsound", musicVolume);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
        return null;
    }

    /**
     * Cancels all three alarms booked under request code (int) requestCode. PendingIntents match
     * on target class and request code; extras and intent flags play no part, so the extras and
     * FLAG_ACTIVITY_NEW_TASK below do not affect which alarm is found. When nothing was stored,
     * requestCode is 0.
     */
    public void cancelIntent(long requestCode) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(SleepMode.this, sleepmodeonreciever.class);
        intent.putExtra("wifi", wifiChecked);
        intent.putExtra("bluetooth", bluetoothChecked);
        intent.putExtra("bluelight", bluelightChecked);
        intent.putExtra("audio", audioChecked);
        intent.putExtra("broadcast", broadcastchecked);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // AlarmManager.cancel removes any alarm whose intent matches and does nothing when none is
        // booked.
        alarmManager.cancel(pendingIntent);
        Intent intent2 = new Intent(this, sleepmodeoffreciever.class);
        PendingIntent pendingintent2 = PendingIntent.getBroadcast(this, (int) requestCode, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingintent2);
        Intent intent3 = new Intent(this, alertnotificationreciever.class);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, (int) requestCode, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent3);
    }


    // Schedules a reminder five minutes before sleep starts, if that is still at least four minutes away
    public void setAlertNotification(Calendar calendar, long requestCode) {
        // Example: with sleep at 22:00 and now 21:54, 21:56 is not before now, so a reminder is
        // booked for 21:55. At 21:57 the check fails and no reminder is booked.
        if ((calendar.getTimeInMillis() - 4 * 60 * 1000) >= System.currentTimeMillis()) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(this, alertnotificationreciever.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The reminder uses the same request code as the other two alarms, which lets
            // cancelIntent find it through alertnotificationreciever.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (calendar.getTimeInMillis() - 5 * 60 * 1000), pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() - 5 * 60 * 1000, pendingIntent);
            }
        }
    }

}
