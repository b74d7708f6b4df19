/*
 * Binds each Events item to a card that shows its two date strings. The card background reflects
 * where now falls relative to the event's two timestamps: both still ahead, both already passed,
 * or anything else.
 */
package com.evnetra.android.muteme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

public class EventAdapter extends ArrayAdapter<Events> {
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    private LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ArrayList<Events> array_events;
    Context mContext;
    /**
     * Holds the item for the view being bound and is overwritten on every getView call.
     */
    private Events events = null;

    public EventAdapter(Context context, ArrayList<Events> events_array) {
        super(context, 0, events_array);
        this.array_events = events_array;
        mContext= context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        events = getItem(position);


        // A recycled row view is reused as it is; only a missing one is inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_events_and_schedules, parent, false);

        }

        final CardView cardView = (CardView) convertView.findViewById(R.id.cardViewEvents);
        TextView date1 = (TextView) convertView.findViewById(R.id.date1);
        TextView date2 = (TextView) convertView.findViewById(R.id.date2);

        date1.setText(events.getDate1());
        date2.setText(events.getDate2());


        // With start and end both in the future the card is upcoming; with start passed but end
        // ahead, or either equal to now, the else branch marks it ongoing.
        if (events.getTimeinmillis() > System.currentTimeMillis() && events.getTimeinmillistwo() > System.currentTimeMillis()) {
            notifyDataSetChanged();
            cardView.setBackgroundResource(R.drawable.time_left);
        } else if (events.getTimeinmillis() < System.currentTimeMillis() && events.getTimeinmillistwo() < System.currentTimeMillis()) {
            notifyDataSetChanged();
            cardView.setBackgroundResource(R.drawable.time_done);
        } else {
            notifyDataSetChanged();
            cardView.setBackgroundResource(R.drawable.ongoing_time);
        }


        return convertView;


    }



}
