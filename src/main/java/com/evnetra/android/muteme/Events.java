/*
 * Holds one scheduled event: two display date strings, a system-time string, and two millisecond
 * timestamps that EventAdapter compares with the current time.
 */
package com.evnetra.android.muteme;

public class Events {
    private String name;
    private String date1;
    private String date2;
    /**
     * EventsAndSchedules.cancelAllAlarms parses this string as the integer request code of the
     * event's alarms.
     */
    private String systemTime;
    private long timeInMillis;
    private long timeInMillisTwo;

    public Events(String Date1, String Date2, String SystemTime, long TimeinMillis, long TimeinMillisTwo) {
        date2 = Date2;
        date1 = Date1;
        systemTime = SystemTime;
        timeInMillis = TimeinMillis;
        timeInMillisTwo = TimeinMillisTwo;

    }

    public String getDate1() {
        return date1;
    }
    public String getDate2() {
        return date2;
    }
    public String getSystemTime() {
        return systemTime;
    }
    public long getTimeinmillis(){
        return timeInMillis;
    }
    public long getTimeinmillistwo(){
        return timeInMillisTwo;
    }

}
