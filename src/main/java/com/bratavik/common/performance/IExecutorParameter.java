package com.bratavik.common.performance;

import java.util.List;

/**
 * What a protocol executor needs for one run of a monitor: the host, the monitor's query
 * parameters, the result types to collect (ResultTypeValue items) and the monitor id.
 */
public interface IExecutorParameter
{
  String getHostName();

  IQueryParameter getQueryParameter();

  List getResultTypeValues();

  int getMonitorId();

  String getMonitorName();
}
