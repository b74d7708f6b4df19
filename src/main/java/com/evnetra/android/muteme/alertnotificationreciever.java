package com.evnetra.android.muteme;

import android.content.Context;
import android.content.Intent;

/**
 * Runs five minutes before sleep mode starts and tells the user so, on AlarmReceiver's channel.
 */
public class alertnotificationreciever extends AlarmReceiver {
    private final String sleepSoon = "Sleep Mode starts in 5 minutes";

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context, sleepSoon);
    }
}
