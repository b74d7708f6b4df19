/*
 * Supplies one row per schedulesclass item for a list: its name, its start and end times, the days
 * it repeats on, and an icon for mute or vibrate. getView inflates R.layout.schedules or reuses
 * the recycled row, then fills it from the item at the given position. The days text is built from
 * the type field, which uses the same codes that Schedules stores: 1 for every day and 3 for
 * selected days. The mute icon follows type_of_mute, 1 for mute and 2 for vibrate.
 */
package com.evnetra.android.muteme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Custom Array Adapter to display the list of schedules
 */
public class SchedulesAdapter extends ArrayAdapter<schedulesclass> {
    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * context passed in.
     */
    LayoutInflater layoutInflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Holds the item of the row being built; each getView call overwrites it.
     */
    private schedulesclass schedulesclass;
    private static final String everyday = "Everyday";
    private static final String monday = "Monday";
    private static final String tuesday = "Tuesday";
    private static final String wednesday = "Wednesday";
    private static final String thursday = "Thursday";
    private static final String friday = "Friday";
    private static final String saturday = "Saturday";
    private static final String Sunday = "Sunday";
    /**
     * A 24-hour pattern in the device's default time zone; a start of 9:05 picked in Schedules
     * shows as 09:05:00, with seconds at 00 because the pickers zero them.
     */
    SimpleDateFormat simpleDateFormat= new SimpleDateFormat("HH:mm:ss");


    /**
     * The resource id goes to the superclass only; getView always inflates R.layout.schedules.
     */
    public SchedulesAdapter(Context context, int resource, List<com.evnetra.android.muteme.schedulesclass> schedules) {
        super(context, resource, schedules);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        schedulesclass = getItem(position);
        // A recycled row is reused as it is, and every field below is set again on it.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.schedules, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // A null, empty or all-space name shows as "My Schedule".
        if(schedulesclass.getname() == null || schedulesclass.getname().trim().isEmpty())
                {
                    name.setText("My Schedule");
                }
        else
                {
                    name.setText(schedulesclass.getname());
                }
        // java.sql.Date extends java.util.Date, so the formatter treats it as a plain instant in
        // milliseconds.
        Date date= new Date(schedulesclass.getFrommillis());

        String from = simpleDateFormat.format(date);
        TextView FromTextView = (TextView) convertView.findViewById(R.id.from);
        FromTextView.setText(from);
        Date date1= new Date(schedulesclass.getTomillis());
        String to = simpleDateFormat.format(date1);
        TextView ToTextView = (TextView) convertView.findViewById(R.id.to);
        ToTextView.setText(to);
        // Each checked day is appended with a leading space, so Monday and Friday give " Monday
        // Friday".
        String defaultdays = "";
        TextView days = (TextView) convertView.findViewById(R.id.days);
        if (schedulesclass.getType() == 1) {
            days.setText(everyday);
        } else if (schedulesclass.getType() == 3) {
            if (schedulesclass.getMonday()) {
                defaultdays = defaultdays + " " + monday;
            }
            if (schedulesclass.getTuesday()) {
                defaultdays = defaultdays + " " + tuesday;
            }
            if (schedulesclass.getWednesday()) {
                defaultdays = defaultdays + " " + wednesday;
            }
            if (schedulesclass.getThursday()) {
                defaultdays = defaultdays + " " + thursday;
            }
            if (schedulesclass.getFriday()) {
                defaultdays = defaultdays + " " + friday;
            }
            if (schedulesclass.getSaturday()) {
                defaultdays = defaultdays + " " + saturday;
            }
            if (schedulesclass.getSunday()) {
                defaultdays = defaultdays + " " + Sunday;
            }
            days.setText(defaultdays);
        }
        ImageView modeImageView = (ImageView)convertView.findViewById(R.id.mode);
        // Values other than 1 and 2 leave the icon unchanged.
        if(schedulesclass.getType_of_mute()==1)
        {
            modeImageView.setImageResource(R.drawable.mute);
        }
        else if(schedulesclass.getType_of_mute()==2)
        {
            modeImageView.setImageResource(R.drawable.vibrate);
        }

        return convertView;
    }


}
