/*
 * When AgentUtils.getFlags() is non-null, orders TrapEntry objects newest time first, and breaks
 * ties on equal times by descending trap id.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.TrapEntry;

import java.util.Comparator;

class TrapTimeComparator implements Comparator<TrapEntry> {
   final AgentUtils outer;

   TrapTimeComparator(AgentUtils outer) {
      this.outer = outer;
   }

   @Override
   public int compare(TrapEntry first, TrapEntry second) {
      String[] flags = AgentUtils.getFlags();
      int result = Long.compare(first.getTime(), second.getTime());
      if (flags != null) {
         // newest first, then by descending trap id
         if (result < 0) {
            result = 1;
         } else {
            result = Long.compare(first.getTime(), second.getTime()) == 0 ? 0 : -1;
         }

         if (result != 0) {
            return result;
         }

         // Example: equal times with ids 7 and 4 give 4 - 7 = -3, so id 7 sorts first; the
         // subtraction is correct only while the gap between ids fits in an int.
         return second.getTrapId() - first.getTrapId();
      }

      return result - first.getTrapId();
   }
}
