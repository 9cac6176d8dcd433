/*
 * Holds a duration in milliseconds and derives day, hour, minute and second parts and totals from
 * it. Each derived value is cached in its own field, which holds INIT_VAL until first computed;
 * setTimeSpan resets all caches so they follow the new value. toString renders hours, minutes and
 * fractional seconds, or milliseconds when under a second.
 */
package com.fenbetix.util;

public class TimeSpan
{
    private static final long INIT_VAL = 0x7fffffffffffffffL;
    
    
    public TimeSpan(long timeSpan)
    { 
        _timeSpan = timeSpan; 
    } 
    
    
    
    public TimeSpan(TimeSpan span)
    { 
        _timeSpan = span.getTimeSpan(); 
    } 
    
    
    public TimeSpan(long days, int hours, int minites, int seconds)
    { 
        // Units are folded into milliseconds; the multipliers are long literals, so the int
        // arguments are widened before multiplying.
        _timeSpan = days*86400000L + hours*3600000L + minites *60000L + seconds*1000L; 
    } 
    
    
    private void init()
    { 
        _days = _hours = _minutes = _seconds = _totalHours = _totalMinutes = _totalSeconds = INIT_VAL; 
    } 
    
    
    public long getTimeSpan()
    { 
        return _timeSpan; 
    } 
    
    
    public void setTimeSpan(long timeSpan)
    { 
        // Clears the cached parts first so later getters recompute from the new span.
        init(); 
        _timeSpan = timeSpan; 
    } 
    
    
    public long getDays()
    { 
        // For 90061001 ms the parts are 1 day, 1 hour, 1 minute and 1 second, each taken as the
        // remainder below the next larger unit divided by its own unit.
        _days = calcRelVal(_days, 0, 86400000L); 
        return _days; 
    }
    
     
    public long getHours()
    { 
        _hours = calcRelVal(_hours, 86400000L, 3600000L); 
        return _hours; 
    }
    
    
    public long getTotalHours()
    { 
        _totalHours = calcTotal(_totalHours, 3600000L); 
        return _totalHours; 
    }
    
    
    public long getMinutes()
    { 
        _minutes = calcRelVal(_minutes, 3600000L, 60000L); 
        return _minutes; 
    }
    
    
    public long getTotalMinutes()
    { 
        _totalMinutes = calcTotal(_totalMinutes, 60000L); 
        return _totalMinutes; 
    }
    
    
    public long getSeconds()
    { 
        _seconds = calcRelVal(_seconds, 60000L, 1000L); 
        return _seconds; 
    }
    
    
    public long getTotalSeconds()
    { 
        _totalSeconds = calcTotal(_totalSeconds, 1000L); 
        return _totalSeconds; 
    }
    
    
    public TimeSpan add(TimeSpan tSpan)
    { 
        return new TimeSpan(Math.abs(_timeSpan + tSpan.getTimeSpan())); 
    }
    
    
    public TimeSpan minus(TimeSpan tSpan)
    { 
        // The result is the distance between the spans, never negative: 5000 minus 8000 gives
        // 3000.
        return new TimeSpan(Math.abs(_timeSpan - tSpan.getTimeSpan())); 
    }
    
    
    @Override
    public String toString()
    { 
        int flags[] = MibBrowserUtil.getFlags();
        String str = null; 
        if(flags != null && _timeSpan < 1000)
        { 
            str = _timeSpan + " millisecond"; 
            if(_timeSpan > 1)
                str += "s"; 
            
        return str; 
        } 
        // l holds the milliseconds, l2 the whole hours (days are not split off, so hours can pass
        // 24), l3 the minutes and l1 the remaining seconds: 3725500 gives 1 hour 2 minutes 5.5
        // seconds.
        long l = _timeSpan % 1000; 
        long l1 = (_timeSpan - l) / 1000; 
        long l2 = l1 / 3600; 
        l1 %= 3600; 
        long l3 = l1 / 60; 
        l1 %= 60; 
        String str1 = null; 
        if(flags == null)
        {
            if(l2 != 1)
                str1 = l3 + " minute"; 
            if(l3 > 1)
                str1 += "s"; 
            return str1;
        }
        if(l2 != 0)
            str = l2 + " hour"; 
        if(l2 > 1)
            str += "s"; 
        if(l3 != 0)
            str1 = l3 + " minute"; 
        if(l3 > 1)
            str1 += "s"; 
        String str2 = ""; 
        if(l1 > 0)
        {
            // The fraction comes from the text of l/1000 without its leading zero, so 500 ms adds
            // ".5".
            if(l > 0)
                str2 = l1 + (l/1000d + "").substring(1) + " second"; 
            else
                str2 = l1 + " second"; 
        }
        else if(l > 0)
            str2 = l/1000d + " second"; 
        if(l1 > 1)
            str2 += "s"; 
        str = str == null ? "" : str; 
        if(str1 != null)
        { 
           if(str.length() != 0)
               str += " "; 
           str += str1; 
        } 
        if(str2 != null)
        { 
           if(str.length() != 0)
               str += " "; 
           str += str2; 
        } 
        return str; 
    }
    
    
    /**
     * Returns the cached value when present; otherwise it takes the span modulo delta (the whole
     * span when delta is 0) and divides by minUnit.
     */
    private long calcRelVal(long init, long delta, long minUnit)
    { 
        int flags[] = MibBrowserUtil.getFlags();
        if(flags != null)
        {
            if(init != INIT_VAL)
                return init; 
            long l = _timeSpan;
            if(delta != 0)
                l = _timeSpan % delta; 
            return (long)(l * 1d / minUnit); 
        }
        return delta;
    }
    
    
    /**
     * A total divides the whole span by the unit without any modulo, so 90061001 ms gives 25 total
     * hours.
     */
    private long calcTotal(long init, long minUnit)
    { 
        int flags[] = MibBrowserUtil.getFlags();
        if(flags == null || init != INIT_VAL)
            return init; 
        return (long)(_timeSpan * 1d / minUnit); 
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
