package com.bratavik.common.performance;

import java.io.Serializable;

/**
 * A statistical threshold of a baseline: a condition id, a threshold value compared with the
 * result's distance from the average (or from the standard deviation when isStddev), the severity
 * it raises and whether it clears the alarm.
 */
public class StatisticalThreshold implements Serializable, Cloneable
{
  private short _statisticalConditionId;
  private double _statisticalThreshold;
  private short _severityId;
  private boolean _isClearAlarm;
  private boolean _isStddev;

  public StatisticalThreshold()
  {
  }

  public short getStatisticalConditionId()
  {
    return _statisticalConditionId;
  }

  public void setStatisticalConditionId(short statisticalConditionId)
  {
    _statisticalConditionId = statisticalConditionId;
  }

  public double getStatisticalThreshold()
  {
    return _statisticalThreshold;
  }

  public void setStatisticalThreshold(double statisticalThreshold)
  {
    _statisticalThreshold = statisticalThreshold;
  }

  public short getSeverityId()
  {
    return _severityId;
  }

  public void setSeverityId(short severityId)
  {
    _severityId = severityId;
  }

  public boolean isClearAlarm()
  {
    return _isClearAlarm;
  }

  public void setClearAlarm(boolean isClearAlarm)
  {
    _isClearAlarm = isClearAlarm;
  }

  public boolean isStddev()
  {
    return _isStddev;
  }

  public void setStddev(boolean isStddev)
  {
    _isStddev = isStddev;
  }

  /**
   * The threshold in the result's units: the threshold is a multiple of the standard deviation;
   * when isStddev it is taken from the average (upper bound avg + t*stddev for conditions 0, 2, 3
   * and 5; lower bound avg - t*stddev for conditions 1 and 4), otherwise it is t*stddev itself.
   */
  public CloserThreshold getCloserThreshold(double stddev, double avg, short conditionId)
  {
    if (Double.isNaN(stddev) || Double.isInfinite(stddev))
    {
      return new CloserThreshold(false, 0.0D);
    }
    double value = _statisticalThreshold * stddev;
    if (_isStddev)
    {
      value = (conditionId == 1 || conditionId == 4) ? avg - value : avg + value;
    }
    return new CloserThreshold(true, value);
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
