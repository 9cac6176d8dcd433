/*
 * Holds a duration in milliseconds and derives day, hour, minute and second components from it,
 * caching each derived value in a field that starts at the Long.MAX_VALUE sentinel. Each getter
 * computes its value on first call through calcRelVal or calcTotal and returns the cached field
 * afterwards. setTimeSpan resets every cache through init, so later reads reflect the new
 * duration. add and minus build new instances and leave this one unchanged.
 */
package com.fenbetix.util;

/**
 * TimeSpan represents a time slot whose unit is in millisecond.
 */
public class TimeSpan
{
    private static final long INIT_VAL = (long) Long.MAX_VALUE;

    public TimeSpan(long timeSpan)
    {
        _timeSpan = timeSpan;
    }

    public TimeSpan(TimeSpan t)
    {
        _timeSpan = t.getTimeSpan();
    }

    /**
     * The sum is done in long arithmetic; for example (1, 1, 1, 1) gives 86,400,000 + 3,600,000 +
     * 60,000 + 1,000 = 90,061,000 ms.
     */
    public TimeSpan(long d, int h, int m, int s)
    {
        _timeSpan = d * 24 * 3600 * 1000 + h * 3600L * 1000 + m * 60L * 1000
                    + s * 1000L;
    }

    private void init()
    {
        _days = (long) INIT_VAL;
        _hours = (long) INIT_VAL;
        _minutes = (long) INIT_VAL;
        _seconds = (long) INIT_VAL;
        _totalHours = (long) INIT_VAL;
        _totalMinutes = (long) INIT_VAL;
        _totalSeconds = (long) INIT_VAL;
    }

    public long getTimeSpan()
    {
        return _timeSpan;
    }

    public void setTimeSpan(long timeSpan)
    {
        // Without this reset the getters would keep returning components cached from the previous
        // duration.
        init();
        this._timeSpan = timeSpan;
    }

    public long getDays()
    {
        // With max 0 the full span is divided by one day, so 90,061,000 ms gives 1 day.
        _days = calcRelVal(_days, 0, 24 * 60 * 60 * 1000);
        return _days;
    }

    public long getHours()
    {
        // Hours within the day: 90,061,000 % 86,400,000 = 3,661,000, divided by 3,600,000 gives 1.
        _hours = calcRelVal(_hours, 24 * 60 * 60 * 1000, 3600 * 1000);
        return _hours;
    }

    public long getTotalHours()
    {
        _totalHours = calcTotal(_totalHours, 3600 * 1000);
        return _totalHours;
    }

    public long getMinutes()
    {
        _minutes = calcRelVal(_minutes, 3600 * 1000, 60 * 1000);
        return _minutes;
    }

    public long getTotalMinutes()
    {
        _totalMinutes = calcTotal(_totalMinutes, 60 * 1000);
        return _totalMinutes;
    }

    public long getSeconds()
    {
        _seconds = calcRelVal(_seconds, 60 * 1000, 1000);
        return _seconds;
    }

    public long getTotalSeconds()
    {
        _totalSeconds = calcTotal(_totalSeconds, 1000);
        return _totalSeconds;
    }

    public TimeSpan add(TimeSpan ts)
    {
        // The absolute value is taken, so a negative total comes back positive.
        long t = Math.abs(_timeSpan + ts.getTimeSpan());
        return new TimeSpan(t);
    }

    public TimeSpan minus(TimeSpan ts)
    {
        // Because of Math.abs the order does not matter: 5,000 minus 8,000 and 8,000 minus 5,000
        // both give 3,000.
        long t = Math.abs(_timeSpan - ts.getTimeSpan());
        return new TimeSpan(t);
    }

    public String toString()
    {
        // Spans under one second print as milliseconds, plural above 1, as in "500 milliseconds".
        if (_timeSpan < 1000)
        {
            String s = _timeSpan + " millisecond";
            if (_timeSpan > 1)
            {
                s += "s";
            }
            return s;
        }

        // Splits into hours, minutes and seconds with no day part, so days fold into the hour
        // count; 3,723,500 ms gives mil 500, h 1, m 2, s 3.
        long mil = _timeSpan % 1000;
        long timeSpan = (_timeSpan - mil) / 1000;
        long h = timeSpan / 3600;
        timeSpan -= h * 3600;
        long m = timeSpan / 60;
        timeSpan -= m * 60;
        long s = timeSpan;
        String hstr = h + " hour";
        if (h < 1)
        {
            hstr = null;
        }
        else if (h == 1)
        {
            ;
        }
        else
        {
            hstr += "s";
        }
        String mstr = m + " minute";
        if (m < 1)
        {
            mstr = null;
        }
        else if (m == 1)
        {
            ;
        }
        else
        {
            mstr += "s";
        }
        String sstr = "";
        if (s > 0 || mil > 0)
        {
            if (s > 0)
            {
                if (mil > 0)
                {
                    // Appends the fraction without its leading zero: 0.5 becomes ".5", giving "3.5
                    // second".
                    sstr = s + ("" + ((double) mil / (double) 1000)).substring(1) +
                           " second";
                }
                else
                {
                    sstr = s + " second";
                }
            }
            else
            {
                sstr = ((double) mil / (double) 1000) + " second";
            }
        }
        if (s > 1)
        {
            sstr += "s";
        }
        // Joins the present parts with single spaces, so the example reads "1 hour 2 minutes 3.5
        // seconds".
        String res = "";
        if (hstr != null)
        {
            if (res.length() != 0)
            {
                res += " ";
            }
            res += hstr;
        }
        if (mstr != null)
        {
            if (res.length() != 0)
            {
                res += " ";
            }
            res += mstr;
        }
        if (sstr != null)
        {
            if (res.length() != 0)
            {
                res += " ";
            }
            res += sstr;
        }
        return res;
    }


    private long _timeSpan = 0;
    private long _days = (long) INIT_VAL;
    private long _hours = (long) INIT_VAL;
    private long _minutes = (long) INIT_VAL;
    private long _seconds = (long) INIT_VAL;
    private long _totalHours = (long) INIT_VAL;
    private long _totalMinutes = (long) INIT_VAL;
    private long _totalSeconds = (long) INIT_VAL;

    private long calcRelVal(long val, long max, long div)
    {
        if (val == INIT_VAL)
        {
            // The remainder by max strips the larger units before dividing, and the cast to long
            // truncates the quotient.
            long decimal = (max != 0) ? (_timeSpan % max) : _timeSpan;
            val = (long) ((double)decimal * (double)1.0 / (double)div);
        }
        return val;
    }

    private long calcTotal(long totalVal, long div)
    {
        if (totalVal == INIT_VAL)
        {
            totalVal = (long) ((double) _timeSpan * (double) 1.0 /
                              (double) div);
        }
        return totalVal;
    }
}
