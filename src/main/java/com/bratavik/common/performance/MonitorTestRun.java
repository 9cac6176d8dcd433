package com.bratavik.common.performance;

import java.io.Serializable;
import java.util.Map;

/**
 * The outcome of a monitor test run on one host: the host name, the results by result type id
 * (Integer to ResultValue), or the error text when the run failed.
 */
public class MonitorTestRun implements Serializable
{
  private String _hostName;
  private Map _resultMap;
  private String _errorText;

  public String getHostName()
  {
    return _hostName;
  }

  public void setHostName(String hostName)
  {
    _hostName = hostName;
  }

  public Map getResultMap()
  {
    return _resultMap;
  }

  public void setResultMap(Map resultMap)
  {
    _resultMap = resultMap;
  }

  public String getErrorText()
  {
    return _errorText;
  }

  public void setErrorText(String errorText)
  {
    _errorText = errorText;
  }
}
