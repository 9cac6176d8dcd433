/*
 * Turns successive numeric samples into a rate of change, with TimeSpan holding the interval
 * between sample times. The first update records the value and time and returns null. Later
 * updates return the change times 1000 over the interval, or the previous rate when the value is
 * unchanged.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class RateCalculator implements Serializable
{
    private Number lastValue;
    private Number lastRate;
    private TimeSpan timeSpan;

    RateCalculator()
    {
    }

    public Number update(Number value, long t2)
    {
        int flag = MainFrame.flag;
        Number result = lastValue;
        if (flag == 0)
        {
            if (result == null)
            {
                lastValue = value;
                timeSpan = new TimeSpan(t2);
                return null;
            }
            result = lastValue;
        }
        if (flag == 0)
        {
            // unchanged value keeps the previous rate
            if (result.equals(value))
            {
                result = lastRate;
                if (flag != 0)
                    return result;
                if (result != null)
                    return lastRate;
            }
            timeSpan.update(t2);
            double v1 = lastValue.doubleValue();
            // Example: 100 at t=0 and then 300 at t=2000 gives (300-100)*1000/2000 = 100.0; a zero
            // interval yields an infinite or NaN double.
            double rate = (value.doubleValue() - v1) * 1000.0 / timeSpan.getInterval();
            lastRate = new Double(rate);
            lastValue = value;
            result = lastRate;
        }
        return result;
    }
}
