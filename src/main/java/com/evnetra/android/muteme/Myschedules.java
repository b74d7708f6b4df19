/*
 * Lists the saved mute schedules and lets the user add a schedule or delete all of them. Each
 * schedule is stored flat in the "pref" SharedPreferences file under keys prefixed by its index,
 * and the "Size" key holds the count. onCreate stores any schedule passed in the launching
 * intent's extras through writeToPrefs, rebuilds the list with readFromPrefs and shows it through
 * SchedulesAdapter. The Size field is shared state: writeToPrefs uses it as the next index and
 * then increments it, so it must hold the stored count before that call and be passed to
 * readFromPrefs afterwards. Deleting all goes through cancelAllAlarms, which rebuilds each
 * schedule's alarm PendingIntents from its SystemTime, cancels them, and then empties both the
 * list and the prefs file.
 */
package com.evnetra.android.muteme;

import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.PendingIntent;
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

/**
 * The activity keeps the schedule list in a field that its adapters are built over, so emptying
 * that list in place is what clears the rows on screen.
 */
public class Myschedules extends AppCompatActivity {
    /**
     * Clearing this file in the delete path removes every schedule key and the "Size" count
     * together.
     */
    private static final String pref = "pref";
    private static final String Name = "Name";
    private static final String size = "Size";
    private static final String deleteAlert = "Are You Sure You Want to Delete all your Schedules?";
    private static final String schedulesDeleted = "Schedules Deleted";
    private static final String noSchedules = "No Schedules Yet";

    SharedPreferences muteMePrefs;
    /**
     * Base request code for a schedule's alarms; cancelAllAlarms derives each alarm's code by
     * adding a small offset to it.
     */
    int  SystemTime;
    /**
     * Number of stored schedules, which is also the index the next written schedule takes.
     */
    int Size=0;
    String name;
    /**
     * Schedule kind, stored under the key "Type"; cancelAllAlarms cancels alarms only for the
     * values 1 and 3.
     */
    int type;
    Boolean Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday;
    String from;
    String to;
    long fromMillis;
    long toMillis;
    /**
     * Stored separately from type, under "type_of_mute", and read from the extras key "type".
     */
    int type_of_mute;
    int times;

    Bundle b1;
    /**
     * onCreate takes the count from the prefs file after reading this back, so the stored "Size"
     * key decides the list length.
     */
    protected void onSaveInstanceState(Bundle outState) {
        // Store the Size into Bundle
        outState.putInt("Size",Size);
        super.onSaveInstanceState(outState);
    }
    /**
     * Runs after onCreate, so the list has already been built from the prefs count by the time
     * this overwrites Size.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore Size
        Size = savedInstanceState.getInt("Size");
    }

    /**
     * Filled by readFromPrefs, which inserts into this object rather than a new list, and emptied
     * in place by cancelAllAlarms; each adapter is built over this same object.
     */
    ArrayList<schedulesclass> schedules=new ArrayList<schedulesclass>();

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduleslistview);

        if(savedInstanceState!=null)
        {

            Size = savedInstanceState.getInt("Size");

        }

        try {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        } catch (NullPointerException e) {
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The custom bar layout supplies the back arrow looked up on the next line.
        getSupportActionBar().setCustomView(R.layout.eventactionbar);
        ImageView imageView = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.backarrow);
        imageView.setOnClickListener(new View.OnClickListener() {
                                         public void onClick(View v) {
                                             // The back arrow starts MainActivity as a new
                                             // activity with a scene transition instead of calling
                                             // finish().
                                             Intent intent = new Intent(Myschedules.this, MainActivity.class);
                                             startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(Myschedules.this).toBundle());
                                         }
                                     }
        );


        // Must be set before the count read and before writeToPrefs below, both of which use this
        // field.
        muteMePrefs = getSharedPreferences(pref, MODE_PRIVATE);

        b1 = getIntent().getExtras();

        Size=getIntent().getIntExtra("Size", 0);


        // The prefs count decides the final value; for example, two stored schedules give Size 2.
        Size = muteMePrefs.getInt("Size", 0);
        // Any non-null extras bundle appends one schedule, once: a recreated screen (after a
        // rotation) has it stored already. Keys missing from the bundle are stored as false, 0 or
        // null. The bundle key "TypeOfAlarm" is stored as "Type", and "type" is stored as
        // "type_of_mute".
        if (b1 != null && savedInstanceState == null) {

            name = b1.getString("Name");
            Monday = b1.getBoolean("Monday");
            Tuesday = b1.getBoolean("Tuesday");
            Wednesday = b1.getBoolean("Wednesday");
            Thursday = b1.getBoolean("Thursday");
            Friday = b1.getBoolean("Friday");
            Saturday = b1.getBoolean("Saturday");
            Sunday = b1.getBoolean("Sunday");
            SystemTime = b1.getInt("SystemTime");
            from = b1.getString("FromDate");
            to = b1.getString("ToDate");
            type = b1.getInt("TypeOfAlarm");
            fromMillis = b1.getLong("frommillis");
            toMillis = b1.getLong("tomillis");
            type_of_mute = b1.getInt("type");
            times = b1.getInt("times");
            // The count is re-read right before the write, so the new schedule's index equals the
            // number already stored; with 2 stored, its keys become "2Name", "2Monday" and so on.
            Size = muteMePrefs.getInt("Size", 0);

            // writeToPrefs increments Size, so the read below includes the schedule just added.
            writeToPrefs(name, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday, SystemTime, from, to, type, Size, fromMillis, toMillis, type_of_mute, times);
        }

        // Reads indices 0 to Size-1; after a third schedule is added, Size is 3 and indices 0, 1
        // and 2 are loaded.
        schedules = readFromPrefs(Size);
        SchedulesAdapter adapter = new SchedulesAdapter(this,R.layout.schedules, schedules);
        // This only refreshes the view for changes made through the adapter's own methods.
        adapter.setNotifyOnChange(true);
        ListView simpleListView = (ListView)findViewById(R.id.simpleListView);
        simpleListView.setAdapter(adapter);
        ImageView add=(ImageView)findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener()

                               {
                                   @Override
                                   public void onClick(View v) {
                                       Intent intent = new Intent(Myschedules.this, Schedules.class);
                                       // Passes the current count to the add screen; it matches
                                       // the prefs count because the list was read from it.
                                       intent.putExtra("Size",schedules.size());
                                       startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(Myschedules.this).toBundle());
                                   }

                               }
        );
        ImageView CancelButton=(ImageView)findViewById(R.id.CancelButton);
        CancelButton.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                // With an empty list a short toast is shown instead
                                                // of the confirmation dialog.
                                                if(schedules.size()!=0) {
                                                    new AlertDialog.Builder(Myschedules.this)
                                                            .setMessage(deleteAlert)
                                                            .setIcon(R.drawable.clock_second)
                                                            .setTitle(R.string.app_name)
                                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    muteMePrefs = getSharedPreferences(pref, MODE_PRIVATE);
                                                                    // The prefs are cleared before cancelAllAlarms runs,
                                                                    // but the alarms are cancelled from the in-memory
                                                                    // list, which still holds every schedule at this
                                                                    // point.
                                                                    muteMePrefs.edit().clear().apply();
                                                                    Size = 0;
                                                                    schedules = cancelAllAlarms(schedules);

                                                                    // A new adapter over the now-empty list makes the
                                                                    // view show no rows.
                                                                    SchedulesAdapter adapter = new SchedulesAdapter(Myschedules.this, R.layout.schedules, schedules);
                                                                    adapter.setNotifyOnChange(true);
                                                                    ListView simpleListView = (ListView) findViewById(R.id.simpleListView);
                                                                    simpleListView.setAdapter(adapter);

                                                                    Toast.makeText(Myschedules.this, schedulesDeleted, Toast.LENGTH_LONG).show();


                                                                }
                                                            })
                                                            .setNegativeButton("No", null)
                                                            .show();
                                                }
                                                else{
                                                    Toast toast=Toast.makeText(Myschedules.this, noSchedules, Toast.LENGTH_SHORT);
                                                    toast.show();
                                                }
                                            }

                                        }
        );

    }

    /**
     * Stores one schedule under index this.Size, then increments the count and stores it, all
     * through one editor that is applied at once. Type is the schedule kind from "TypeOfAlarm",
     * and type becomes type_of_mute. apply() writes to disk in the background but updates the
     * in-memory prefs at once, so readFromPrefs called right after sees the new keys.
     */
    public void writeToPrefs(String name, Boolean Monday,Boolean Tuesday,Boolean Wednesday,Boolean Thursday,Boolean Friday,Boolean Saturday,Boolean Sunday,int SystemTime, String FromDate,String ToDate,int Type,int Size,long frommillis,long tomillis,int type,int times){
        // keys are prefixed with the current schedule count held in the field
        String Size2=String.valueOf(this.Size);
        SharedPreferences.Editor editor = muteMePrefs.edit();
        editor.putString(Size2+"Name", name);
        editor.putBoolean(Size2+"Monday", Monday);
        editor.putBoolean(Size2+"Tuesday", Tuesday);
        editor.putBoolean(Size2+"Wednesday", Wednesday);
        editor.putBoolean(Size2+"Thursday",Thursday);
        editor.putBoolean(Size2+"Friday",Friday);
        editor.putBoolean(Size2+"Saturday", Saturday);
        editor.putBoolean(Size2+"Sunday", Sunday);
        editor.putString(Size2+"FromDate", FromDate);
        editor.putString(Size2+"ToDate", ToDate);
        editor.putInt(Size2+"Type", Type);
        editor.putInt(Size2+"SystemTime", SystemTime);
        editor.putLong(Size2+"frommillis", frommillis);
        editor.putLong(Size2+"tomillis", tomillis);
        editor.putInt(Size2+"type_of_mute", type);
        editor.putInt(Size2+"times", times);
        // The increment happens after the keys are written, so writing index 2 leaves the count at
        // 3.
        this.Size++;
        editor.putInt("Size",this.Size);
        editor.apply();

    }
    /**
     * Reads indices 0 to Size-1 and inserts each at position i of the schedules field; starting
     * from an empty field, the list ends up in stored order. Missing keys give defaults: days
     * false, Type 1, strings null and numbers 0. A Size of zero or less returns the list
     * unchanged.
     */
    public ArrayList<schedulesclass> readFromPrefs(int Size){
        String Size2;
        // Fetching the prefs by the same name returns the same file that muteMePrefs uses.
        muteMePrefs = getSharedPreferences(pref, MODE_PRIVATE);
        for (int i=0;i<Size;i++){
            Size2=String.valueOf(i);
            Boolean Monday =muteMePrefs.getBoolean(Size2+"Monday", false);
            Boolean Tuesday =muteMePrefs.getBoolean(Size2+"Tuesday", false);
            Boolean Wednesday =muteMePrefs.getBoolean(Size2+"Wednesday", false);
            Boolean Thursday =muteMePrefs.getBoolean(Size2+"Thursday", false);
            Boolean Friday =muteMePrefs.getBoolean(Size2+"Friday", false);
            Boolean Saturday =muteMePrefs.getBoolean(Size2+"Saturday", false);
            Boolean Sunday =muteMePrefs.getBoolean(Size2+"Sunday", false);
            int Type= muteMePrefs.getInt(Size2+"Type", 1);
            String Name= muteMePrefs.getString(Size2+"Name", null);
            String from= muteMePrefs.getString(Size2+"FromDate", null);
            String to= muteMePrefs.getString(Size2+"ToDate", null);
            int SystemTime= muteMePrefs.getInt(Size2+"SystemTime", 0);
            long frommillis = muteMePrefs.getLong(Size2+"frommillis", 0);
            long tomillis = muteMePrefs.getLong(Size2+"tomillis", 0);
            int type_of_mute= muteMePrefs.getInt(Size2+"type_of_mute", 0);
            int times= muteMePrefs.getInt(Size2+"times", 0);

            schedules.add(i,new schedulesclass(Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday,Type,Name,from,to,SystemTime,frommillis,tomillis,type_of_mute,times));
        }
        return schedules;
    }

    /**
     * For each schedule of type 1 or 3, cancels its mute (AlarmReceiver) and unmute
     * (alarmRecieverunmute) broadcasts, then clears the list in place and the prefs file. It
     * returns the same list object it was given.
     */
    public ArrayList<schedulesclass> cancelAllAlarms(ArrayList<schedulesclass> al){
        for( int i=0;i<al.size();i++) {
            int SystemTime = al.get(i).getSystemTime();
            // only types 1 and 3 have per-day alarms; type 1 also has a single mute/unmute pair
            switch (al.get(i).getType()) {
                case 1: {
                    AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                    Intent intent = new Intent(Myschedules.this, AlarmReceiver.class);
                    // AlarmManager.cancel matches a PendingIntent with the same request code and
                    // an equal intent with the same target receiver, so these codes must equal the
                    // ones used when the alarms were set.
                    PendingIntent pendingintent = PendingIntent.getBroadcast(Myschedules.this, SystemTime, intent, 0);
                    alarmMgr.cancel(pendingintent);
                    intent = new Intent(Myschedules.this, alarmRecieverunmute.class);
                    pendingintent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 1, intent, 0);
                    alarmMgr.cancel(pendingintent);
                    break;
                }
                case 3:
                    break;
                // Any other type skips the per-day cancels below and moves to the next schedule.
                default:
                    continue;
            }
            boolean Monday = al.get(i).getMonday();
            boolean Tuesday = al.get(i).getTuesday();
            boolean wednesday = al.get(i).getWednesday();
            boolean Thursday = al.get(i).getThursday();
            boolean Friday = al.get(i).getFriday();
            boolean Saturday = al.get(i).getSaturday();
            boolean Sunday = al.get(i).getSunday();

            // Per-day unmute alarms use code SystemTime + day + 1, numbering Monday 1 through
            // Saturday 6 and Sunday 0; with SystemTime 1000 and Wednesday set, code 1004 is
            // cancelled.
            if (Monday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, alarmRecieverunmute.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 1 + 1, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
            if (Tuesday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, alarmRecieverunmute.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 2 + 1, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
            if (wednesday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, alarmRecieverunmute.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 3 + 1, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
            if (Thursday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, alarmRecieverunmute.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 4 + 1, intent, 0);
                alarmManager.cancel(pendingIntent);
            }

            if (Friday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, alarmRecieverunmute.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 5 + 1, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
            if (Saturday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, alarmRecieverunmute.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 6 + 1, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
            if (Sunday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, alarmRecieverunmute.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 1, intent, 0);
                alarmManager.cancel(pendingIntent);
            }


            // Per-day mute alarms use code SystemTime + day with the same numbering; with
            // SystemTime 1000, Wednesday gives 1003 and Sunday gives 1000.
            if (Monday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 1, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
            if (Tuesday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 2, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
            if (wednesday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 3, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
            if (Thursday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 4, intent, 0);
                alarmManager.cancel(pendingIntent);
            }

            if (Friday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 5, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
            if (Saturday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime + 6, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
            if (Sunday == true) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(Myschedules.this, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Myschedules.this, SystemTime, intent, 0);
                alarmManager.cancel(pendingIntent);
            }

        }
        // Emptying the list in place makes any adapter built over this object show no rows.
        al.clear();

        muteMePrefs = getSharedPreferences(pref, MODE_PRIVATE);
        // The prefs are cleared here as well, so calling this method alone also erases the stored
        // schedules and their count.
        muteMePrefs.edit().clear().apply();
        return al;
    }



}
