package com.evnetra.android.muteme;

/**
 * Holds one stored schedule as Myschedules reads it back. SchedulesAdapter shows the name, the
 * time of day of both millisecond times, the days and the mute type; Myschedules.cancelAllAlarms
 * needs the repeat type, the days and the request-code base. The date strings and the times count
 * are passed in but nothing reads them back.
 */
public class schedulesclass {
    private boolean monday, tuesday, wednesday, thursday, friday, saturday, sunday;
    private int type;
    private String name;
    private int systemTime;
    private long fromMillis;
    private long toMillis;
    private int typeOfMute;

    public schedulesclass(Boolean Monday, Boolean Tuesday, Boolean Wednesday, Boolean Thursday, Boolean Friday, Boolean Saturday, Boolean Sunday,
                          int Type, String Name, String from, String to, int SystemTime, long frommillis, long tomillis, int type_of_mute, int times) {
        monday = Monday;
        tuesday = Tuesday;
        wednesday = Wednesday;
        thursday = Thursday;
        friday = Friday;
        saturday = Saturday;
        sunday = Sunday;
        type = Type;
        name = Name;
        systemTime = SystemTime;
        fromMillis = frommillis;
        toMillis = tomillis;
        typeOfMute = type_of_mute;
    }

    public String getname() {
        return name;
    }
    public long getFrommillis() {
        return fromMillis;
    }
    public long getTomillis() {
        return toMillis;
    }
    /**
     * 1 for every day and 3 for selected days, as Schedules sets it.
     */
    public int getType() {
        return type;
    }
    public boolean getMonday() {
        return monday;
    }
    public boolean getTuesday() {
        return tuesday;
    }
    public boolean getWednesday() {
        return wednesday;
    }
    public boolean getThursday() {
        return thursday;
    }
    public boolean getFriday() {
        return friday;
    }
    public boolean getSaturday() {
        return saturday;
    }
    public boolean getSunday() {
        return sunday;
    }
    /**
     * 1 mutes and 2 vibrates.
     */
    public int getType_of_mute() {
        return typeOfMute;
    }
    public int getSystemTime() {
        return systemTime;
    }
}
