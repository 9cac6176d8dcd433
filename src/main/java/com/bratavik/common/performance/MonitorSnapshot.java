/*
 * Holds one monitor's status row on top of the result fields inherited from ProtocolQueryResult:
 * schedule, monitor, host, locale metrics, group and probe names, plus an alarm ratio. The fields
 * are plain getter/setter pairs, with one exception. The alarm ratio's setter also builds its
 * display text through the inherited getGraceValue, so that text stays null until
 * setAlarmsPertentage is called.
 */
package com.bratavik.common.performance;

public class MonitorSnapshot extends ProtocolQueryResult
{

  private int _scheduleId;
  private String _monitorName;
  private String _hostName;
  private String _localeMetricsName;
  /**
   * A fraction, not a percent; the matching text field holds it scaled by 100 with a percent sign.
   */
  private double _alarmsPertentage;
  private String _alarmsPertentageText;
  private String _groupName;
  private long _groupId;
  private String _probeName;

  public MonitorSnapshot()
  {
  }

  public void setGroupId(long groupId)
  {
    _groupId = groupId;
  }

  public long getGroupId()
  {
    return _groupId;
  }

  public void setGroupName(String groupName)
  {
    _groupName = groupName;
  }

  public String getGroupName()
  {
    return _groupName;
  }

  /**
   * Stores the raw fraction and caches a percent string. Zero returns early with "0.00%". Any
   * other value is multiplied by 100 and cut to two decimals without rounding: 0.5 gives "50.0",
   * then "50.00%". A product that Java prints in scientific notation is kept as printed.
   */
  public void setAlarmsPertentage(double value)
  {
    _alarmsPertentage = value;
    if (value == 0)
    {
      _alarmsPertentageText = "0.00%";
      return;
    }
    _alarmsPertentageText = getGraceValue(String.valueOf(value * 100.0), 2) + "%";
  }

  public double getAlarmsPertentage()
  {
    return _alarmsPertentage;
  }

  public String getAlarmsPertentageText()
  {
    return _alarmsPertentageText;
  }

  public void setScheduleId(int scheduleId)
  {
    _scheduleId = scheduleId;
  }

  public int getScheduleId()
  {
    return _scheduleId;
  }

  public void setMonitorName(String monitorName)
  {
    _monitorName = monitorName;
  }

  public String getMonitorName()
  {
    return _monitorName;
  }

  public void setHostName(String hostName)
  {
    _hostName = hostName;
  }

  public String getHostName()
  {
    return _hostName;
  }

  public void setLocaleMetricsName(String localeMetricsName)
  {
    _localeMetricsName = localeMetricsName;
  }

  public String getLocaleMetricsName()
  {
    return _localeMetricsName;
  }

  public String getProbeName()
  {
    return _probeName;
  }

  public void setProbeName(String probeName)
  {
    _probeName = probeName;
  }
}
