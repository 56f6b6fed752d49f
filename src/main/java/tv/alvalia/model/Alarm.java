/*
 * Reminder record for a TV program, holding its id, air time and lead time in milliseconds; the
 * program object itself is kept out of database columns.
 */
package tv.alvalia.model;

import tv.alvalia.database.DbField;
import tv.alvalia.database.IDataObject;

public class Alarm implements IDataObject {
    public int id;
    public long programLaunchTimeMillis;
    public int millisBefore;
    @DbField(dbColumn=false)
    public TvProgram program;

    public Alarm() {
    }

    public Alarm(TvProgram program, int millisBefore) {
        this.id = program.id;
        this.programLaunchTimeMillis = program.getAirDateMillis();
        this.millisBefore = millisBefore;
    }

    public int getMinutesBefore() {
        int minutes = minutesBefore();
        // Rounds whole minutes up into buckets of 5, 15, 30 or 60; for example, 20 minutes gives
        // 30.
        return minutes <= 6 ? 5 : minutes <= 16 ? 15 : minutes <= 31 ? 30 : 60;
    }

    public Long getMillisStep() {
        long minutes = minutesBefore();
        // Null under 3 minutes, else a step of 1, 2 or 5 minutes; for example, 12 minutes gives
        // 120000.
        return minutes < 3 ? null : minutes <= 10 ? 1 * 60 * 1000l : minutes <= 30 ? 2 * 60 * 1000l : 5 * 60 * 1000l;
    }
    
    private int minutesBefore(){
        return millisBefore / (60 * 1000);
    }
}
