package com.bratavik.common.performance;

import java.io.Serializable;

/**
 * The threshold value nearest to a result, in the result's own units, shown with the result;
 * isSuccess is false when no threshold value could be worked out.
 */
public class CloserThreshold implements Serializable
{
  private final boolean _isSuccess;
  private final double _threshold;

  public CloserThreshold(boolean isSuccess, double threshold)
  {
    _isSuccess = isSuccess;
    _threshold = threshold;
  }

  public boolean isSuccess()
  {
    return _isSuccess;
  }

  public double getThreshold()
  {
    return _threshold;
  }
}
