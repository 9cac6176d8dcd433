/*
 * Measures the gap between the two most recent times given. The first advance sets the end, and
 * each later advance moves the old end into start before storing the new end.
 */
package com.fenbetix.app.mibbrowser;

class TimeSpan
{

  private long start;

  /**
   * Long.MAX_VALUE marks that no end has been set yet, so getDuration before any advance returns
   * MAX_VALUE minus start.
   */
  private long end = Long.MAX_VALUE;

  public TimeSpan(long start)
  {
    this.start = start;
  }

  public void advance(long end)
  {
    if(start >= this.end)
      throw new IllegalArgumentException(
          "t2 = " + this.end + " should be later than t1 = " + start);

    if(this.end != Long.MAX_VALUE)
      start = this.end;

    this.end = end;
  }

  public long getDuration()
  {
    return end - start;
  }
}
