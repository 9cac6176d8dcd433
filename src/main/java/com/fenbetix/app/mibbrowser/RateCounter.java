package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class RateCounter implements Serializable
{
	RateCounter()
   {
      _currentValue = null;
   }

   /** @param t  - the system time now, in milliseconds
    *
    *  @return rate in units per second
    */
   public Number update(Number currentValue, long t)
   {
      // The first sample only records the baseline value and start time, so no rate exists yet and
      // null is returned.
      if (_currentValue == null)
      {
         _currentValue = currentValue;
         _timeRange = new TimeRange(t);
         return null;
      }

      // An unchanged value reuses the last rate and leaves the time range where it was.
      if (_currentValue.equals(currentValue) && _lastRate != null)
      {
         return _lastRate; // nothing changed, return the last calculated value;
      }
      // calculate rate
      _timeRange.update(t);
      // Per-second rate, e.g. 100 then 600 over 2000 ms gives 1000 * 500 / 2000 = 250.
      _lastRate = new Double(1000 * (currentValue.doubleValue() - _currentValue.doubleValue()) / _timeRange.getInterval());
      _currentValue = currentValue;
      return _lastRate;
               
   }

   private Number _currentValue;
   private TimeRange _timeRange;
   private Number _lastRate;
}
