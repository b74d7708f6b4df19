/*
 * Each test launches the home screen through Start.launch. One taps every button and checks the
 * class of the screen started. The other drives the double-back exit, moving time forward with
 * Robolectric's main-looper clock.
 */
package com.evnetra.android.muteme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 1: the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() throws ClassNotFoundException {
        Activity home = Start.launch();
        assertTrue(Screens.open(home, R.id.time_button) instanceof TimeActivity);
        assertTrue(Screens.open(home, R.id.time_buttonschedules) instanceof Myschedules);
        assertTrue(Screens.open(home, R.id.time_buttonhome) instanceof EventsAndSchedules);
        assertTrue(Screens.open(home, R.id.sleepMode) instanceof SleepMode);
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() throws ClassNotFoundException {
        Activity home = Start.launch();
        // The first press only warns and keeps the screen open.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // Two seconds pass, so the next press is treated as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A second press within two seconds of the previous one finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
