package com.evnetra.android.muteme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host: launches the manifest's MAIN/LAUNCHER activity under Robolectric,
 * as a phone's launcher does, and prints what the home screen shows. It runs on demand (see
 * README.md); its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Resolves the launcher activity through the package manager and starts it.
     */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void showHomeScreen() throws ClassNotFoundException {
        AppCompatActivity home = (AppCompatActivity) launch();
        System.out.println("Action bar: " + ((TextView) home.getSupportActionBar().getCustomView()).getText());
        for (int id : new int[] {R.id.time_button, R.id.time_buttonschedules, R.id.time_buttonhome, R.id.sleepMode}) {
            System.out.println("Button: " + ((Button) home.findViewById(id)).getText());
        }
    }
}
