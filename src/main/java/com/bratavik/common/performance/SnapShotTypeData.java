package com.bratavik.common.performance;

import com.bratavik.common.util.StringUtil;

import java.io.Serializable;
import java.util.StringTokenizer;

public class SnapShotTypeData

    implements Serializable
{
  /**
   * show current data
   */
  public final static short CURRENTTIME = 0;

  /**
   * chart type : 0. table chart, 1. meter chart
   */
  public final static short TABLECHART = 0;
  public final static short METERCHART = 1;

  /**
   * status data in some time
   */
  public final static short SPANTIME = 1;

  /**
   * pie chart in shapshot
   */
  public final static short PIECHART = 0;

  /**
   * line chart in snapshot
   */
  public final static short LINECHART = 1;

  /**
   * parameter token
   */
  public final static String PARATOKEN = ":";

  /**
   * max value parameter
   */
  public final static String MAX = "max=";

  /**
   * ytag parameter
   */
  public final static String YTAG = "ytag=";

  /**
   * time parameter
   */
  public final static String TIME = "time=";

  public final static String UNIT = "unit=";

  /**
   * Name parameter
   */
  public final static String TITLE = "title=";

  /**
   * Time and chart constants share the values 0 and 1, so compare each field only with its own
   * set.
   */
  private short _timeType;
  private short _chartType;

  /**
   * parameters list, connected by ':', maybe like this: max=100:time=8
   */
  private String _parameters;

  private String _ytag;
  private String _unit;
  private String _title;

  /**
   * percent chart max value
   */
  private int _max = 100;

  /**
   * hours data
   */
  private int _time = 12;

  /**
   * True once the current _parameters has been parsed. Every setter clears it, so the next getter
   * parses again.
   */
  private boolean _parse = false;

  public SnapShotTypeData()
  {

  }

  public SnapShotTypeData(short timeType, short chartType, String parameters)
  {
    _timeType = timeType;
    _chartType = chartType;
    _parameters = parameters;
  }

  /**
   * set time type of snapshot
   * 
   * @param timeType short
   */
  public void setTimeType(short timeType)
  {
    _parse = false;
    _timeType = timeType;
  }

  /**
   * get time type of snapshot
   * 
   * @return short
   */
  public short getTimeType()
  {
    return _timeType;
  }

  /**
   * set the chart type of snapshot
   * 
   * @param chartType short
   */
  public void setChartType(short chartType)
  {
    _parse = false;
    _chartType = chartType;
  }

  /**
   * get the chart type of snapshot
   * 
   * @return short
   */
  public short getChartType()
  {
    return _chartType;
  }

  /**
   * set the parameters
   * 
   * @param parameters String
   */
  public void setParameters(String parameters)
  {
    _parse = false;
    _parameters = parameters;
  }

  /**
   * get the parameter list
   * 
   * @return String
   */
  public String getParameters()
  {
    return _parameters;
  }

  public String getYtag()
  {
    if (_ytag == null && _chartType == METERCHART)
    {
      parseParameters();
    }
    return _ytag;
  }

  public int getMax()
  {
    if (_chartType == METERCHART)
    {
      // Parsing reruns whenever _parse is false, so a max= entry in the parameters overrides a
      // value given to setMax.
      parseParameters();
    }
    return _max;
  }

  public void setMax(int max)
  {
    _parse = false;
    _max = max;
  }

  public int getTime()
  {
    // Time is read from the parameters only for SPANTIME snapshots; otherwise the stored value is
    // returned.
    if (_timeType == SPANTIME)
    {
      parseParameters();
    }
    return _time;
  }

  public String getUnit()
  {
    if (_unit == null)
    {
      parseParameters();
    }
    return _unit;
  }

  public String getTitle()
  {
    parseParameters();
    return _title;
  }

  /**
   * get parameters (max/time/...)
   */
  private void parseParameters()
  {
    // Fields missing from the string keep their previous or default values; with no parameters,
    // max stays 100 and time 12.
    if (_parameters != null && !_parse)
    {
      // Empty tokens between adjacent colons are skipped. Example: "max=80: time=24:unit=%" gives
      // max 80, time 24, unit "%".
      StringTokenizer token = new StringTokenizer(_parameters, PARATOKEN);
      while (token.hasMoreTokens())
      {
        parseParameter(token.nextToken().trim());
      }
      _parse = true;
    }
  }

  /**
   * parser the parameter
   * 
   * @param string String
   */
  private void parseParameter(String string)
  {
    // Keys match only at the start of a trimmed token. A non-numeric max or time throws
    // NumberFormatException.
    if (string.indexOf(MAX) == 0)
    {
      _max = Integer.parseInt(StringUtil.replaceString(string, MAX, "").trim());
    }
    if (string.indexOf(TIME) == 0)
    {
      _time = Integer.parseInt(StringUtil.replaceString(string, TIME, "").trim());
    }
    if (string.indexOf(YTAG) == 0)
    {
      _ytag = StringUtil.replaceString(string, YTAG, "").trim();
    }
    if (string.indexOf(UNIT) == 0)
    {
      _unit = StringUtil.replaceString(string, UNIT, "").trim();
    }
    if (string.indexOf(TITLE) == 0)
    {
      _title = StringUtil.replaceString(string, TITLE, "").trim();
    }
  }

  @Override
  public String toString()
  {
    return "Title=" + _title + "Time Type:" + _timeType + " Chart Type:" + _chartType + " Parameters:" + _parameters;
  }

}
