/*
 * Clock2 implementation that returns System.currentTimeMillis, milliseconds since the epoch.
 */
package com.fenbetix.app.mibbrowser;

class SystemClock2 implements Clock2
  {
    public long currentTimeMillis()
    {
      return System.currentTimeMillis();
    }
  }
