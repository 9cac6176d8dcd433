/*
 * Turns successive counter samples into a rate, using an IntervalTracker for the time between
 * samples.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class RateCalculator implements Serializable
{
  RateCalculator()
  {
  }

  public Number update(Number value, long timestamp)
  {
    // The first sample only primes the state and returns null.
    if (lastValue == null)
    {
      lastValue = value;
      sampler = new IntervalTracker(timestamp);
      return null;
    }

    if (lastValue.equals(value) && rate != null)
    {
      return rate;
    }

    sampler.update(timestamp);
    // Going from 100 to 400 with an interval of 1500 gives 300 * 1000 / 1500 = 200.
    double r = (value.doubleValue() - lastValue.doubleValue()) * 1000 / sampler.getInterval();
    rate = new Double(r);
    lastValue = value;
    return rate;
  }

  private Number rate;
  private Number lastValue;
  private IntervalTracker sampler;
}
