/*
 * Turns successive counter samples with millisecond timestamps into a rate per second; the first
 * sample only sets the baseline and returns null.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class RateCalculator implements Serializable
{

    RateCalculator()
    {
        _currentValue = null;
    }

    public Number update(Number value, long time)
    {
        if(_currentValue == null)
        {
            _currentValue = value;
            _timeRange = new TimeSpan(time);
            return null;
        }
        // An unchanged value reuses the last rate, and the time span is not advanced.
        if(_currentValue.equals(value) && _lastRate != null)
            return _lastRate;
        _timeRange.update(time);
        // Example: 100 then 400 after 2000 ms gives 1000 * 300 / 2000 = 150 per second.
        _lastRate = new Double(1000D * (value.doubleValue() - _currentValue.doubleValue()) / (double)_timeRange.getInterval());
        _currentValue = value;
        return _lastRate;
    }

    private Number _currentValue;
    private TimeSpan _timeRange;
    private Number _lastRate;
}
