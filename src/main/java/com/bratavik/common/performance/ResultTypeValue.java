package com.bratavik.common.performance;

import java.io.Serializable;

/**
 * One result type a monitor asks for: the type id, the metrics it belongs to and the metrics'
 * own parameters.
 */
public class ResultTypeValue implements Serializable
{
  private final IQueryParameter _parameter;
  private final int _resultType;
  private final long _metricsId;

  public ResultTypeValue(IQueryParameter parameter, int resultType, long metricsId)
  {
    _parameter = parameter;
    _resultType = resultType;
    _metricsId = metricsId;
  }

  public IQueryParameter getParameter()
  {
    return _parameter;
  }

  public int getResultType()
  {
    return _resultType;
  }

  public long getMetricsId()
  {
    return _metricsId;
  }
}
