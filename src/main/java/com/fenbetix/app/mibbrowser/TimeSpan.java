/*
 * Tracks the interval between the two most recent times passed in; the first update measures from
 * the start time.
 */
package com.fenbetix.app.mibbrowser;

class TimeSpan
{

    public TimeSpan(long startTime)
    {
        // Long.MAX_VALUE marks that no update has happened yet.
        _t2 = 0x7fffffffffffffffL;
        _t1 = startTime;
    }

    public void update(long t)
    {
        if(_t1 >= _t2)
            throw new IllegalArgumentException("t2 = " + _t2 + " should be later than t1 = " + _t1);
        if(_t2 != 0x7fffffffffffffffL)
            _t1 = _t2;
        _t2 = t;
    }

    public long getInterval()
    {
        return _t2 - _t1;
    }

    private long _t1;
    private long _t2;
}
