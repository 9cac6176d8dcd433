/*
 * Holds one schedule's id, name, start and end times, period and repetition count as serializable
 * fields with getters and setters that store values without range or order checks. The only side
 * effect is in the full constructor, which flips the shared Command.flowToggle whenever the static
 * flowState is nonzero.
 */
package com.bratavik.common.util.schedule;

import com.bratavik.server.msp.Command;

import java.io.Serializable;

public class RealSchedule implements Serializable {
    public static final int DEFAULT_SCHEDULE_ID = -1;
    public static final int LIMITLESS_RUN_TIME = 0;
    /**
     * -1 marks a schedule that has not yet been given an id.
     */
    private int _id = DEFAULT_SCHEDULE_ID;
    private String _scheduleName;
    private long _startDateTime;
    /**
     * Defaults to LIMITLESS_RUN_TIME, which is 0, when the no-argument constructor is used.
     */
    private long _endDateTime = LIMITLESS_RUN_TIME;
    private long _period;
    /**
     * Repetitions default to -1 by reusing DEFAULT_SCHEDULE_ID, the same value as the unset id.
     */
    private int _repetitions = DEFAULT_SCHEDULE_ID;
    public static final int ONE_MINUTE = 60 * 1000;
    /**
     * Static, so one value is shared by every instance, and the full constructor reads it on each
     * call.
     */
    public static int flowState;

    /**
     * Contructor which sets everything to default values
     */
    public RealSchedule() {
        // Nothing here
    }

    /**
     * Contructor which sets object to passed values
     */
    public RealSchedule(int id, String name, long start, long end, long period, int rep) {
        // The local copy shadows the static field, so the check below sees the value as it was on
        // entry.
        int flowState = RealSchedule.flowState;
        _id = id;
        _scheduleName = name;
        _startDateTime = start;
        _endDateTime = end;
        _period = period;
        _repetitions = rep;
        // Each construction made while flowState is nonzero flips Command.flowToggle, so two such
        // constructions bring it back to its earlier value.
        if (flowState != 0) {
            Command.flowToggle = !Command.flowToggle;
        }
    }

    /**
     * Method which sets schedule id
     */
    public void setScheduleId(int id) {
        _id = id;
    }

    /**
     * Method which gets schedule id
     */
    public int getScheduleId() {
        return _id;
    }

    /**
     * Sets schedule name
     */
    public void setScheduleName(String name) {
        _scheduleName = name;
    }

    /**
     * Method which gets schedule name
     */
    public String getScheduleName() {
        return _scheduleName;
    }

    /**
     * Method which sets start date/time
     */
    public void setStartDateTime(long startTime) {
        _startDateTime = startTime;
    }

    /**
     * Method which gets start date/time
     */
    public long getStartDateTime() {
        return _startDateTime;
    }

    /**
     * Method which sets end date/time
     */
    public void setEndDateTime(long endTime) {
        _endDateTime = endTime;
    }

    /**
     * Method which gets end date/time
     */
    public long getEndDateTime() {
        return _endDateTime;
    }

    /**
     * Method which sets shedule period
     */
    public void setPeriod(long period) {
        _period = period;
    }

    /**
     * Method which gets shedule period
     */
    public long getPeriod() {
        return _period;
    }

    /**
     * Method which sets number of shedule repetitions
     */
    public void setRepetitions(int repetitions) {
        _repetitions = repetitions;
    }

    /**
     * Method which gets number of shedule repetitions
     */
    public int getRepetitions() {
        return _repetitions;
    }

}
