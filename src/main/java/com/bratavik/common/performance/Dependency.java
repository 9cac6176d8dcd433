package com.bratavik.common.performance;

import java.io.Serializable;

/**
 * The schedule part of a monitor: its id and name, start and end time, period and repetitions,
 * and the monitor it depends on (the direct dependency) with the condition under which this one
 * runs (conditionOk: run while the other monitor's results are normal).
 */
public class Dependency extends ProtocolQuery implements Serializable
{
  /** -1 until the schedule gives the monitor its id. */
  private int _scheduleId = -1;
  private String _scheduleName;
  private long _startDateTime;
  private long _endDateTime;
  private long _period;
  private int _repetitions;
  private int _directDependency;
  private String _directDependencyName;
  private boolean _isConditionOk;

  public int getScheduleId()
  {
    return _scheduleId;
  }

  public void setScheduleId(int scheduleId)
  {
    _scheduleId = scheduleId;
  }

  public String getScheduleName()
  {
    return _scheduleName;
  }

  public void setScheduleName(String scheduleName)
  {
    _scheduleName = scheduleName;
  }

  public long getStartDateTime()
  {
    return _startDateTime;
  }

  public void setStartDateTime(long startDateTime)
  {
    _startDateTime = startDateTime;
  }

  public long getEndDateTime()
  {
    return _endDateTime;
  }

  public void setEndDateTime(long endDateTime)
  {
    _endDateTime = endDateTime;
  }

  public long getPeriod()
  {
    return _period;
  }

  public void setPeriod(long period)
  {
    _period = period;
  }

  public int getRepetitions()
  {
    return _repetitions;
  }

  public void setRepetitions(int repetitions)
  {
    _repetitions = repetitions;
  }

  /** The id of the monitor this one depends on; 0 or less for none. */
  public int getDirectDependency()
  {
    return _directDependency;
  }

  public void setDirectDependency(int directDependency)
  {
    _directDependency = directDependency;
  }

  public String getDirectDependencyName()
  {
    return _directDependencyName;
  }

  public void setDirectDependencyName(String directDependencyName)
  {
    _directDependencyName = directDependencyName;
  }

  public boolean isConditionOk()
  {
    return _isConditionOk;
  }

  public void setConditionOk(boolean isConditionOk)
  {
    _isConditionOk = isConditionOk;
  }
}
