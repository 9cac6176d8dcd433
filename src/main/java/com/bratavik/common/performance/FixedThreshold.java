package com.bratavik.common.performance;

import java.io.Serializable;

/**
 * A fixed threshold of a metrics time bucket: a condition (an index into FIXED_CONDITIONS), the
 * threshold text it compares against, the severity it raises and whether it clears the alarm.
 * The conditions are laid out so that index (length - 1 - i) is the opposite of condition i.
 */
public class FixedThreshold implements Serializable, Cloneable
{
  /** 0 &gt;, 1 &gt;=, 2 =, 3 contains, 4 in range, 5 not in range, 6 does not contain, 7 !=, 8 &lt;, 9 &lt;=. */
  public static final String[] FIXED_CONDITIONS = {
      ">", ">=", "=", "contains", "between", "not between", "not contains", "!=", "<", "<="
  };

  /** The SQL comparison operators of a baseline condition id. */
  public static final String[] BASELINE_CONDITIONS = {
      ">", ">=", "=", "<>", "<", "<="
  };

  private short _fixedConditionId;
  private String _fixedThreshold;
  private short _severityId;
  private boolean _isClearAlarm;

  public FixedThreshold()
  {
  }

  public short getFixedConditionId()
  {
    return _fixedConditionId;
  }

  public void setFixedConditionId(short fixedConditionId)
  {
    _fixedConditionId = fixedConditionId;
  }

  public String getFixedThreshold()
  {
    return _fixedThreshold;
  }

  public void setFixedThreshold(String fixedThreshold)
  {
    _fixedThreshold = fixedThreshold;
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

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
