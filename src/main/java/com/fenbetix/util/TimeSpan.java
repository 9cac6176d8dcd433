/*
 * Holds a duration in milliseconds and derives its parts lazily: each getter computes its value
 * once and caches it in a field, where Long.MAX_VALUE means not yet computed. setTimeSpan clears
 * those caches before storing a new span. add and minus return new instances holding the absolute
 * result, and toString builds readable text.
 */
package com.fenbetix.util;

/**
 * This class represents a time span which represents time difference between
 * two time instances and it has no time reference like {Ticks} in .net
 * 
*/
public class TimeSpan {
    private static final long INIT_VAL = Long.MAX_VALUE;

    public TimeSpan(long timeSpan) {
        _timeSpan = timeSpan;
    }

    public TimeSpan(TimeSpan anotherTime) {
        _timeSpan = anotherTime.getTimeSpan();
    }

    public TimeSpan(long days, int hours, int minutes, int seconds) {
        // For example, 1 day, 2 hours, 3 minutes and 4 seconds give 93784000 ms; the long
        // constants keep the int arguments from overflowing.
        _timeSpan = days * 86400000L + hours * 3600000L + minutes * 60000L + seconds * 1000L;
    }

    /**
     * Resets every cached part so that the getters recompute from the new span.
     */
    private void init() {
        _days = INIT_VAL;
        _hours = INIT_VAL;
        _minutes = INIT_VAL;
        _seconds = INIT_VAL;
        _totalHours = INIT_VAL;
        _totalMinutes = INIT_VAL;
        _totalSeconds = INIT_VAL;
    }

    /**
     * Returns total time span represented by this Time in Millisecond.
     */
    public long getTimeSpan() {
        return _timeSpan;
    }

    public void setTimeSpan(long span) {
        init();
        _timeSpan = span;
    }

    /**
     * Example for 93784000 ms: days 1, hours 2, minutes 3, seconds 4, while getTotalHours gives
     * 26.
     */
    public long getDays() {
        _days = calcRelVal(_days, 0L, 86400000);
        return _days;
    }

    public long getHours() {
        _hours = calcRelVal(_hours, 86400000, 60 * 60 * 1000);
        return _hours;
    }

    public long getTotalHours() {
        _totalHours = calcTotal(_totalHours, 3600000);
        return _totalHours;
    }

    public long getMinutes() {
        _minutes = calcRelVal(_minutes, 3600000, 60000);
        return _minutes;
    }

    public long getTotalMinutes() {
        _totalMinutes = calcTotal(_totalMinutes, 60000);
        return _totalMinutes;
    }

    /**
     * Returns the seconds part of this time span.
     */
    public long getSeconds() {
        _seconds = calcRelVal(_seconds, 60000, 1000);
        return _seconds;
    }

    public long getTotalSeconds() {
        _totalSeconds = calcTotal(_totalSeconds, 1000);
        return _totalSeconds;
    }

    public TimeSpan add(TimeSpan anotherTs) {
        return new TimeSpan(Math.abs(_timeSpan + anotherTs.getTimeSpan()));
    }

    public TimeSpan minus(TimeSpan anotherTs) {
        // The result is an absolute value: subtracting 8000 ms from 5000 ms yields 3000.
        return new TimeSpan(Math.abs(_timeSpan - anotherTs.getTimeSpan()));
    }

    public String toString() {
        // Spans under one second, including 0 and negative values, print as milliseconds, with the
        // plural only above 1.
        if (_timeSpan < 1000) {
            String result = _timeSpan + " millisecond";
            if (_timeSpan > 1) {
                result += "s";
            }
            return result;
        }

        long milSecond = _timeSpan % 1000;
        // Hours are not folded into days: 93784000 ms prints as 26 hours 3 minutes 4 seconds.
        long seconds = (_timeSpan - milSecond) / 1000;
        long hours = seconds / 3600;
        long _seconds = seconds % 3600;
        long minutes = _seconds / 60;
        _seconds = _seconds % 60;

        String strHours = hours != 0 ? hours + " hour" : null;
        if (hours > 1) {
            strHours += "s";
        }

        String strMinutes = minutes != 0 ? minutes + " minute" : null;
        if (minutes > 1) {
            strMinutes += "s";
        }

        String strSeconds = "";
        if (_seconds > 0) {
            if (milSecond > 0) {
                // Milliseconds become a decimal fraction whose leading 0 is cut off, so 4250 ms
                // gives 4.25 seconds.
                strSeconds = _seconds + (milSecond / 1000.0 + "").substring(1) + " second";
            } else {
                strSeconds = _seconds + " second";
            }
        } else if (milSecond > 0) {
            // With no whole seconds, 60500 ms gives 1 minute 0.5 second, because the plural below
            // depends only on the whole seconds.
            strSeconds = milSecond / 1000.0 + " second";
        }
        if (_seconds > 1) {
            strSeconds += "s";
        }

        // Parts are joined in hour, minute, second order, with one space before each part after
        // the first.
        String result = strHours == null ? "" : strHours;
        if (strMinutes != null) {
            if (result.length() != 0) {
                result = result + " ";
            }
            result = result + strMinutes;
        }
        if (strSeconds != null) {
            if (result.length() != 0) {
                result = result + " ";
            }
            result = result + strSeconds;
        }

        return result;
    }

    /**
     * Returns the cached value if it is already computed; otherwise takes the span modulo the next
     * larger unit (a time of 0 means no modulus) and divides by timeUnit, truncating toward zero.
     */
    private long calcRelVal(long orginVal, long time, long timeUnit) {
        if (orginVal != INIT_VAL) {
            return orginVal;
        }

        orginVal = _timeSpan;
        if (time != 0) {
            orginVal = _timeSpan % time;
        }
        orginVal = (long) (orginVal * 1.0 / timeUnit);

        return orginVal;
    }

    /**
     * The whole span divided by timeUnit and truncated, cached the same way as in calcRelVal.
     */
    private long calcTotal(long orginVal, long timeUnit) {
        if (orginVal != INIT_VAL) {
            return orginVal;
        }

        orginVal = (long) (_timeSpan * 1.0 / timeUnit);
        return orginVal;
    }

    private long _timeSpan = 0;
    private long _days = INIT_VAL;
    private long _hours = INIT_VAL;
    private long _minutes = INIT_VAL;
    private long _seconds = INIT_VAL;
    private long _totalHours = INIT_VAL;
    private long _totalMinutes = INIT_VAL;
    private long _totalSeconds = INIT_VAL;
}
