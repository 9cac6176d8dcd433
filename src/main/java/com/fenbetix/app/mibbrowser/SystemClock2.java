/*
 * Clock2 that reads the system clock's wall time in milliseconds.
 */
package com.fenbetix.app.mibbrowser;

class SystemClock2 implements Clock2 {
   public long currentTimeMillis() {
      return System.currentTimeMillis();
   }
}
