package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.TrapObject;

import java.io.Serializable;

/**
 * A cell of the alarm table's time column: shows the trap's receive time as text and sorts by
 * the time itself.
 */
public class TimeColumn implements Comparable, Serializable {

   private final long time;
   private final String text;

   public TimeColumn(TrapObject trap) {
      this.time = trap.getOccurTime();
      this.text = trap.getReceiveTimeText();
   }

   public long getTime() {
      return time;
   }

   public int compareTo(Object o) {
      long other = ((TimeColumn) o).time;
      return time < other ? -1 : (time == other ? 0 : 1);
   }

   public String toString() {
      return text;
   }
}
