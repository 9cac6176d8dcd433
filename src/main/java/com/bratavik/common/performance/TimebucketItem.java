/*
 * Describes one time slot by a start day and time and an end day and time, with an id that stays
 * DEFAULT_ID until one is assigned. Items can be copied through clone and ordered by their start
 * point with compareTo.
 */
package com.bratavik.common.performance;

import java.io.Serializable;

public class TimebucketItem implements Serializable, Cloneable {
    public static final int DEFAULT_ID = -1;
    public static final int MIN_DAY = 1;
    public static final int MAX_DAY = 7;
    public static final int MIN_TIME = 0;
    /**
     * 23 * 3600 + 59 * 60 = 86340, the seconds from midnight to 23:59. No constructor or setter
     * checks values against these bounds.
     */
    public static final int MAX_TIME = 23 * 60 * 60 + 59 * 60;
    private int _id = DEFAULT_ID;
    private short _startDayId;
    private int _startTime;
    private short _endDayId;
    private int _endTime;
    public TimebucketItem() {
    }
    public TimebucketItem(short startDayId, int startTime, short endDayId,
            int endTime) {
        this(DEFAULT_ID, startDayId, startTime, endDayId, endTime);
    }
    public TimebucketItem(int id, short startDayId, int startTime,
            short endDayId, int endTime) {
        _id = id;
        _startDayId = startDayId;
        _startTime = startTime;
        _endDayId = endDayId;
        _endTime = endTime;
    }
    public void setTimebucketItemId(int id) {
        _id = id;
    }
    public int getTimebucketItemId() {
        return _id;
    }
    public void setStartDayId(short startDayId) {
        _startDayId = startDayId;
    }
    public short getStartDayId() {
        return _startDayId;
    }
    public void setStartTime(int startTime) {
        _startTime = startTime;
    }
    public int getStartTime() {
        return _startTime;
    }
    public void setEndDayId(short endDayId) {
        _endDayId = endDayId;
    }
    public short getEndDayId() {
        return _endDayId;
    }
    public void setEndTime(int endTime) {
        _endTime = endTime;
    }
    public int getEndTime() {
        return _endTime;
    }
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    /**
     * Orders by start day, then by start time, and ignores the end fields, so two items with equal
     * starts compare as 0 even if they end differently. For example, day 2 at 3600 against day 2
     * at 7200 gives -1. An argument that is not a TimebucketItem throws ClassCastException at the
     * cast.
     */
    public int compareTo(final Object obj) {
        TimebucketItem item = (TimebucketItem) obj;
        if (_startDayId < item.getStartDayId()) {
            return -1;
        }
        if ((_startDayId == item.getStartDayId())
                && (_startTime < item.getStartTime())) {
            return -1;
        }
        if ((_startDayId == item.getStartDayId())
                && (_startTime == item.getStartTime())) {
            return 0;
        }
        return 1;
    }
}
