/*
 * Home screen: it installs a custom action bar and wires four buttons, each opening one screen
 * (timer, events, schedules, sleep mode) with a scene-transition animation. Back exits only when
 * it is pressed twice within two seconds. The first press sets doubleBackToExitPressedOnce and
 * shows a toast, and a delayed Runnable clears the flag again.
 */
package com.evnetra.android.muteme;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {


    @Override
    public void onBackPressed() {
        // A second press while the flag is still set falls through to the default back behaviour,
        // which closes the screen.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The delayed reset runs on this thread's looper. A press at 0 s shows the toast, a press
        // at 1.5 s exits, but a press at 2.5 s only shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Set by the first back press and cleared 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This assumes the theme supplies an action bar; getSupportActionBar() returning null
        // would throw here.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setCustomView(R.layout.custom_action_bar);



        final Button timeButton = (Button) findViewById(R.id.time_button);
        final Button schedulesButton =(Button) findViewById(R.id.time_buttonschedules);
        final Button eventsAndSchedulesButton =(Button) findViewById(R.id.time_buttonhome);

        // The same border drawable is applied to all three navigation buttons; the sleep-mode
        // button keeps its own background.
        timeButton.setBackground(getResources().getDrawable(R.drawable.border, getTheme()));
        schedulesButton.setBackground(getResources().getDrawable(R.drawable.border, getTheme()));
        eventsAndSchedulesButton.setBackground(getResources().getDrawable(R.drawable.border, getTheme()));

        timeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, TimeActivity.class);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());

                }
            });

        eventsAndSchedulesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This intent carries no extras, so EventsAndSchedules only lists the stored
                    // events and appends nothing.
                    Intent intent = new Intent(MainActivity.this, EventsAndSchedules.class);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());

                }
            });

        schedulesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, Myschedules.class);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
                }
            });

        // Opens the SleepMode screen with the same transition as the other buttons.
        Button sleepMode =(Button) findViewById(R.id.sleepMode);
            sleepMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, SleepMode.class);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
            }
        });
    }
}
