/*
 * Serializable base result of one protocol query run: schedule host, run time, result value and
 * type, period index, threshold state, error code, standard deviation and closer threshold.
 * Several setters also cache display text: the run time through CommonUtil's date format, the
 * result value through getGraceValue or a ServerBundle message, and the threshold state through a
 * bundled THRESHOLD_ string. The static getGraceValue formatter is shared with subclasses such as
 * MonitorSnapshot.
 */
package com.bratavik.common.performance;

import com.bratavik.common.util.CommonUtil;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.monitor.Snippet;
import com.bratavik.server.util.ServerBundle;

import java.io.Serializable;
import java.util.Date;

public class ProtocolQueryResult implements Serializable
{

  /**
   * Period index in effect until setPeriodIndex is called; the constructor applies it.
   */
  public static final int DEFAULT_PERIOD_INDEX = -1;
  public static final int NONMULTIPLED_PERIOD_INDEX = -2;
  public static final int DEFAULT_STDDEV = -1;
  public static final int MATCH = 0;
  public static final int UNMATCH = 1;
  /**
   * Threshold state codes; setThresholdState turns each one into the bundle key THRESHOLD_ plus
   * the code.
   */
  public static final String ALARM = "A";
  public static final String REARM = "R";
  public static final String BETWEEN_ALARM_AND_REARM = "B";
  public static final String NORMAL = "N";
  public static final String UNAVAILABLE = "U";
  public static final String ERROR = "E";
  /**
   * Infinite deviations, which getUserStddevText shows as bundled text instead of digits.
   */
  public static final double STDDEV_POSITIVE_INFINITY = (1.0D / 0.0D);
  public static final double STDDEV_NEGATIVE_INFINITY = (-1.0D / 0.0D);
  private long _scheduleHostId;
  private long _dateTime;
  /**
   * Stays empty until a nonzero run time is set.
   */
  private String _dateTimeText = "";
  private int _resultTypeId;
  private double _resultValue;
  private String _resultValueText;
  private int _periodIndex;
  private String _thresholdState;
  private String _thresholdStateText;
  private String _errorCodeText;
  private double _stddev;
  private CloserThreshold _closer;
  private String _errorCode;
  private String _resultState;

  /**
   * Stddev starts at -1, the DEFAULT_STDDEV value.
   */
  public ProtocolQueryResult()
  {
    _periodIndex = DEFAULT_PERIOD_INDEX;

    _stddev = -1.0D;
  }

  public CloserThreshold getCloserThreshold()
  {
    return _closer;
  }

  public void setCloserThreshold(CloserThreshold closer)
  {
    _closer = closer;
  }

  public void setScheduleHostId(long scheduleHostId)
  {
    _scheduleHostId = scheduleHostId;
  }

  public long getScheduleHostId()
  {
    return _scheduleHostId;
  }

  /**
   * A zero time leaves the previous text in place, so on a fresh object the text stays empty.
   */
  public void setRunDateTime(long dateTime)
  {
    _dateTime = dateTime;
    if (_dateTime != 0L)
    {
      _dateTimeText = CommonUtil.getDateFormat().format(new Date(_dateTime));
    }
  }

  public String getRunDateTimeText()
  {
    return _dateTimeText;
  }

  public long getRunDateTime()
  {
    return _dateTime;
  }

  public String getResultValueText()
  {
    return _resultValueText;
  }

  public void setResultTypeId(int resultTypeId)
  {
    _resultTypeId = resultTypeId;
  }

  public int getResultTypeId()
  {
    return _resultTypeId;
  }

  /**
   * Error code "N" marks a normal value, shown cut to three decimals: 2.5 gives "2.500". Any other
   * code treats the value as a message key: 12.0 becomes key "12", and the text is that bundle
   * message wrapped in "N/A( ... )".
   */
  public void setResultValue(double resultValue, String errorCode)
  {
    _resultValue = resultValue;
    _errorCode = errorCode;
    if ("N".equals(errorCode))
    {
      _resultValueText = getGraceValue(String.valueOf(resultValue), 3);
    }
    else
    {
      _resultValueText = ("N/A( " + ServerBundle.getMessage(String.valueOf((long) resultValue)) + " )");
    }
  }

  public String getErrorCode()
  {
    return _errorCode;
  }

  public double getResultValue()
  {
    return _resultValue;
  }

  public void setPeriodIndex(int periodIndex)
  {
    _periodIndex = periodIndex;
  }

  public int getPeriodIndex()
  {
    return _periodIndex;
  }

  public void setThresholdState(String thresholdState)
  {
    _thresholdState = thresholdState;
    // For example, state "A" looks up THRESHOLD_A.
    _thresholdStateText = Snippet.getBundledString("THRESHOLD_" + thresholdState);
  }

  public String getThresholdStateText()
  {
    return _thresholdStateText;
  }

  public String getThresholdState()
  {
    return _thresholdState;
  }

  public void setResultState(String resultState)
  {
    _resultState = resultState;
  }

  public String getResultState()
  {
    return _resultState;
  }

  public void setErrorCodeText(String errorCodeText)
  {
    _errorCodeText = errorCodeText;
  }

  public String getErrorCodeText()
  {
    return _errorCodeText;
  }

  public void setStddev(double stddev)
  {
    _stddev = stddev;
  }

  public double getStddev()
  {
    return _stddev;
  }

  /**
   * The two infinities map to bundled text; finite values are cut to three decimals.
   */
  public static String getUserStddevText(double originalStddev)
  {
    String stddevText;
    if (originalStddev == (-1.0D / 0.0D))
    {
      stddevText = ICommonBundle.STDDEV_NEGATIVE_INFINITY;
    }
    else if (originalStddev == (1.0D / 0.0D))
    {
      stddevText = ICommonBundle.STDDEV_POSITIVE_INFINITY;
    }
    else
    {
      stddevText = getGraceValue(String.valueOf(originalStddev), 3);
    }
    return stddevText;
  }

  /**
   * Pads with precision zeros, then cuts after that many digits past the point, truncating rather
   * than rounding: "3.14159" with 3 gives "3.141", "-2.5" with 2 gives "-2.50", and "7" with 3
   * gives "7.000".
   */
  public static String getGraceValue(String value, int precision)
  {
    // values in scientific notation are returned unchanged
    if (value.indexOf("E") >= 0)
    {
      return value;
    }
    StringBuffer buffer = new StringBuffer(value);
    int pos = buffer.indexOf(".");
    if (pos == -1)
    {
      appendZeros(buffer.append("."), precision);
      return buffer.toString();
    }

    appendZeros(buffer, precision);
    // pos + precision + 1 keeps the point plus exactly precision digits; the padding guarantees
    // the characters exist.
    return buffer.substring(0, pos + precision + 1);
  }

  private static void appendZeros(StringBuffer buffer, int zeroCounter)
  {
    for (int i = 0; i < zeroCounter; ++i)
    {
      buffer.append("0");
    }
  }
}
