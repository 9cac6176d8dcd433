/*
 * Converts hour and minute counts to milliseconds by long multiplication, e.g. 2 hours gives
 * 7,200,000 and 5 minutes gives 300,000.
 */
package com.fenbetix.app.mibbrowser.license;

import java.io.Serializable;

public class TimeConverter implements Serializable {
   public static long convertHourValidTimeToMillisecond(long hours) {
      return hours * 1000L * 60L * 60L;
   }

   public static long convertMinuteIntervalToMillisecond(long minutes) {
      return minutes * 1000L * 60L;
   }
}
