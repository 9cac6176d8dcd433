package com.bratavik.common.performance;

import java.io.Serializable;

/**
 * The outcome of a command a monitor or wizard ran on a host (WMI or script): whether it ended in
 * an exception, its exit code and its output.
 */
public class ProcessResult implements Serializable
{
  private final boolean _isException;
  private final int _exit;
  private final String _result;

  public ProcessResult(boolean isException, int exit, String result)
  {
    _isException = isException;
    _exit = exit;
    _result = result;
  }

  public boolean isException()
  {
    return _isException;
  }

  public int getExit()
  {
    return _exit;
  }

  public String getResult()
  {
    return _result;
  }
}
