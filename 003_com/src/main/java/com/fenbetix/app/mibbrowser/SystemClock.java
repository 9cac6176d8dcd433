/*
 * Clock backed by System.currentTimeMillis, milliseconds since the Unix epoch.
 */
package com.fenbetix.app.mibbrowser;

class SystemClock implements Clock
{
  public long currentTimeMillis()
  {
    return System.currentTimeMillis();
  }
}
