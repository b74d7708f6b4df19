/*
 * Lists saved events and can delete all of them. Events live in the "thisPrefs" SharedPreferences
 * under keys made of an index plus a field name, such as "0date1" or "0timeinmillis", with the
 * count stored under "EventSize". onCreate appends one event from the launching intent's extras,
 * if there are any, then reads indices 0 to count−1 into the events list and shows them through
 * EventAdapter. The delete button, after a confirmation dialog, cancels both alarms of every
 * listed event and clears the preferences.
 */
package com.evnetra.android.muteme;

import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class EventsAndSchedules extends AppCompatActivity {
    private static final String yes = "Yes";
    String key;
    SharedPreferences MuteMeSharedPrefs;
    private static final String thisPrefs = "thisPrefs";
    private static final String timeInMillis = "timeinmillis";
    private static final String timeInMillisTwo = "timeinmillistwo";
    private static final String date_one = "date1";
    private static final String date_two = "date2";
    private static final String systemTime = "SystemTime";
    long Timeinmillistwo;
    Long TimeinMillis;
    String Date1;
    String Date2;
    String SystemTime;
    private static final String eventSize = "EventSize";
    /**
     * Mirrors the stored count, and is also the index the next event will be written to.
     */
    int EventSize = 0;
    String eventsDeleted = "EventsDeleted";
    String deleteWarning = "Are you Sure you want to Delete all your Events ?";
    String noEvents = "No Events Yet";
    ArrayList<Events> events = new ArrayList<Events>();
    int K;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(eventSize, EventSize);

    }

    /**
     * This runs after onCreate, so the saved count replaces the value onCreate read from
     * preferences.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        EventSize = savedInstanceState.getInt(eventSize);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null){
            EventSize = savedInstanceState.getInt(eventSize);
        }
        setContentView(R.layout.listview);

        try {
            this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        } catch (NullPointerException e) {

        }
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setCustomView(R.layout.eventactionbar);
        ImageView back_arrow = this.getSupportActionBar().getCustomView().findViewById(R.id.backarrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventsAndSchedules.this, MainActivity.class);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(EventsAndSchedules.this).toBundle());
            }
        });

        MuteMeSharedPrefs = getSharedPreferences(thisPrefs, MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        // This is 0 when nothing has been stored or after the preferences were cleared.
        EventSize = MuteMeSharedPrefs.getInt(eventSize, 0);

        // Extras on the launching intent are treated as one new event to append, once: a
        // recreated screen (after a rotation) has it stored already.
        if (extras != null && savedInstanceState == null) {
            Timeinmillistwo = extras.getLong(timeInMillisTwo);
            TimeinMillis = extras.getLong(timeInMillis);
            Date1 = extras.getString(date_one);
            Date2 = extras.getString(date_two);
            SystemTime = extras.getString(systemTime);
            EventSize = MuteMeSharedPrefs.getInt(eventSize, 0);
            // With two events stored, the new one goes under keys "2date1", "2date2" and so on,
            // and EventSize becomes 3.
            writeToSharedPrefs(Date1, Date2, SystemTime,EventSize,TimeinMillis,Timeinmillistwo);

        }
        // The read must follow the write; apply() updates the in-memory preferences at once, so
        // the new event is included.
        events =  readFromSharedPrefs(EventSize);
        EventAdapter adapter = new EventAdapter(this, events);
        adapter.setNotifyOnChange(true);
        ListView listEvents = (ListView) findViewById(R.id.simpleListView);
        listEvents.setAdapter(adapter);



        ImageView add = (ImageView) findViewById(R.id.add);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventsAndSchedules.this, TimeActivity.class);
                // The current list size goes to TimeActivity as the "i" extra.
                intent.putExtra("i",events.size());
                EventSize = events.size();
                startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(EventsAndSchedules.this).toBundle());

            }
        });


        ImageView cancel = (ImageView) findViewById(R.id.CancelButton);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no events counted, only a toast is shown.
                if(EventSize == 0){
                    Toast.makeText(EventsAndSchedules.this,noEvents,Toast.LENGTH_SHORT).show();

                }else{

                    new AlertDialog.Builder(EventsAndSchedules.this).setMessage(deleteWarning).setIcon(R.drawable.clock_second).setTitle(R.string.app_name).setPositiveButton(yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            MuteMeSharedPrefs = getSharedPreferences(thisPrefs, MODE_PRIVATE);
                            MuteMeSharedPrefs.edit().clear().apply();
                            // Cancelling uses the in-memory list, not the preferences, so it still
                            // finds every request code after the clear above.
                            events = cancelAllAlarms(events);
                            EventSize = 0;
                            // A new adapter is attached over the now-empty list so the screen
                            // redraws.
                            EventAdapter adapter = new EventAdapter(EventsAndSchedules.this, events);
                            adapter.setNotifyOnChange(true);
                            ListView listEvents = (ListView) findViewById(R.id.simpleListView);
                            listEvents.setAdapter(adapter);
                            MuteMeSharedPrefs.edit().clear().apply();
                            Toast.makeText(EventsAndSchedules.this, eventsDeleted, Toast.LENGTH_LONG).show();
                        }
                    }).setNegativeButton("No", null).show();


                }
            }
        });
    }


    /**
     * Writes one event under the prefix i and raises EventSize by one. The new count goes into the
     * same editor, so a single apply stores both.
     */
    public void writeToSharedPrefs(String Date1, String Date2, String systemTimeValue,int i, long timeInSystemMillis, long timeInSystemMillisTwo){
        key = String.valueOf(i);
        SharedPreferences.Editor editor =  MuteMeSharedPrefs.edit();
        editor.putString(key + date_one, Date1);
        editor.putString(key + date_two, Date2);
        editor.putString(key + systemTime, systemTimeValue);
        editor.putLong(key + timeInMillis,timeInSystemMillis);
        editor.putLong(key + timeInMillisTwo,timeInSystemMillisTwo);
        EventSize= EventSize + 1;
        editor.putInt(eventSize, EventSize);
        editor.apply();

    }

    /**
     * Fills the events field in index order; a missing string key yields null and a missing long
     * yields 0.
     */
    public ArrayList<Events> readFromSharedPrefs(int size){
        MuteMeSharedPrefs = getSharedPreferences(thisPrefs,MODE_PRIVATE);
        for (int i = 0;i<size;i++){
            String prefix = String.valueOf(i);
            events.add(i, new Events(MuteMeSharedPrefs.getString(prefix + date_one,null),
                    MuteMeSharedPrefs.getString(prefix + date_two,null), MuteMeSharedPrefs.getString(prefix + systemTime,null),
                    MuteMeSharedPrefs.getLong(prefix + timeInMillis,0),MuteMeSharedPrefs.getLong(prefix + timeInMillisTwo,0)));
        }
      return events;
    }

    /**
     * Each event's systemTime is parsed as the request code. For every event, the PendingIntents
     * for AlarmReceiver and for alarmRecieverunmute are rebuilt with that code and cancelled; a
     * PendingIntent matches when the request code and intent target are the same. A null or
     * non-numeric systemTime throws NumberFormatException.
     */
    public ArrayList<Events> cancelAllAlarms( ArrayList<Events> events){
        for (  K = 0; K < events.size(); K++) {
            int requestCode = Integer.valueOf(events.get(K).getSystemTime());
            AlarmManager alarm =(AlarmManager)getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(this, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            alarm.cancel(pendingIntent);

            Intent intentTwo=new Intent(this, alarmRecieverunmute.class);
            PendingIntent pendingIntentTwo= PendingIntent.getBroadcast(this, requestCode , intentTwo, PendingIntent.FLAG_UPDATE_CURRENT);
            alarm.cancel(pendingIntentTwo);




            SharedPreferences sharedPreferences = getSharedPreferences(thisPrefs,MODE_PRIVATE);

                sharedPreferences.edit().remove(K + "date1").apply();
                sharedPreferences.edit().remove(K + "date2").apply();
                sharedPreferences.edit().remove(K + "SystemTime").apply();


            MuteMeSharedPrefs = getSharedPreferences(thisPrefs,MODE_PRIVATE);
            MuteMeSharedPrefs.edit().clear().apply();

        }
        // When called from the dialog, the argument is the events field itself, so the caller gets
        // the same emptied list back.
        events.clear();

       return events;
    }
}
