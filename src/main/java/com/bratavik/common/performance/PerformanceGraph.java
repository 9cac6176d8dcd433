package com.bratavik.common.performance;

import java.io.Serializable;
import java.util.List;

/**
 * What the performance graphs of a monitor show: the monitor id, its hosts (MonitorHost) and its
 * result types (ResultType).
 */
public class PerformanceGraph implements Serializable
{
  private final int _monitorId;
  private final List _hosts;
  private final List _resultTypes;

  public PerformanceGraph(int monitorId, List hosts, List resultTypes)
  {
    _monitorId = monitorId;
    _hosts = hosts;
    _resultTypes = resultTypes;
  }

  public List getHosts()
  {
    return _hosts;
  }

  public List getResultTypes()
  {
    return _resultTypes;
  }

  /** A result type of the monitor and whether it has a statistical (stddev) threshold. */
  public static class ResultType implements Serializable
  {
    private final int _resultType;
    private final boolean _hasStddev;

    public ResultType(int resultType, boolean hasStddev)
    {
      _resultType = resultType;
      _hasStddev = hasStddev;
    }

    public int getResultType()
    {
      return _resultType;
    }

    public boolean hasStddev()
    {
      return _hasStddev;
    }
  }
}
