/*
 * Keeps the last sample and the last rate for one series of values. The first update only stores
 * the value and starts a TimeInterval, returning null. Later updates return (new - old) * 1000 /
 * interval. With millisecond times that is a per-second rate: 100 then 400 over 3000 gives 100.0.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/**
 * Utility class which calculates the rate of change between two values in a
 * particular time interval
 */
public class RateCalculator implements Serializable
{
    private Number value;

    private Number rate;

    private TimeInterval sampler;

    RateCalculator()
    {
    }

    public Number update(Number newValue, long currentTime)
    {
        boolean lstop = (MainFrame.flowFlag) ;
        if(lstop)
        {
            // Under flowFlag this returns the stored value, not a rate.
            return this.value;
        }
        if(this.value == null)
        {
            this.value = newValue;
            sampler = new TimeInterval(currentTime);
            return null;
        }
        // An unchanged value with a known rate returns that rate without advancing the sampler.
        if(this.value.equals(newValue))
        {
            if(rate != null)
            {
                return rate;
            }
        }

        sampler.update(currentTime);
        double r = (newValue.doubleValue() - this.value.doubleValue()) * 1000d / sampler.getInterval();
        rate = new Double(r);
    
        this.value = newValue;
        return rate;
    }
}
