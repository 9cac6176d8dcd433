package com.bratavik.common.performance;

import java.util.List;

/**
 * Makes the objects of the performance model: monitors (schedules), metrics, time buckets,
 * thresholds, groups, results, remote hosts and graph data.
 */
public class TargetFactory
{
  private TargetFactory()
  {
  }

  public static Monitor getSchedule()
  {
    return new Monitor();
  }

  public static Baseline getBaseline()
  {
    return new Baseline();
  }

  public static Timebucket getTimebucket()
  {
    return new Timebucket();
  }

  public static MetricsTimebucket getMetricsTimebucket()
  {
    return new MetricsTimebucket();
  }

  public static FixedThreshold getFixedThreshold()
  {
    return new FixedThreshold();
  }

  public static StatisticalThreshold getStatisticalThreshold()
  {
    return new StatisticalThreshold();
  }

  public static Group getGroup()
  {
    return new Group();
  }

  public static Group getGroup(long groupId, String groupName)
  {
    return new Group(groupId, groupName);
  }

  public static ProtocolQueryResult getProtocolResult()
  {
    return new ProtocolQueryResult();
  }

  public static MonitorTestRun getTestRun()
  {
    return new MonitorTestRun();
  }

  public static RemoteHost getRemoteHost()
  {
    return new RemoteHost();
  }

  public static PerformanceGraph getPeformanceGraph(int monitorId, List<MonitorHost> hosts, List resultTypes)
  {
    return new PerformanceGraph(monitorId, hosts, resultTypes);
  }
}
