/*
 * Collects traps that pass up to three filters, on source IP, severity and acknowledged state,
 * into the list given at construction. When AgentUtils.getFlags() is non-null, handleTrap runs
 * once per trap and returns at the first failed filter, so only matching traps are appended to the
 * caller's own list, in arrival order.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.timerange.TrapHandler;

import java.util.ArrayList;

class TrapFilterListener implements TrapHandler {
   /**
    * Null or empty turns the IP filter off; otherwise it must equal the trap's IP exactly, letter
    * case included.
    */
   final String source;
   /**
    * A negative value turns the severity filter off; for example, 3 keeps only traps whose
    * getSeverity() is 3.
    */
   final int severity;
   /**
    * Null turns this filter off; otherwise Boolean.parseBoolean reads it, so only "true" in any
    * case selects acknowledged traps and any other text selects unacknowledged ones.
    */
   final String acknowledged;
   final ArrayList traps;
   final AgentUtils outer;

   TrapFilterListener(AgentUtils outer, String source, int severity, String acknowledged, ArrayList traps) {
      this.outer = outer;
      this.source = source;
      this.severity = severity;
      this.acknowledged = acknowledged;
      this.traps = traps;
   }

   @Override
   public void handleTrap(TrapEntry trap, long time) {
      String[] flags = AgentUtils.getFlags();
      TrapFilterListener listener = this;
      int value;
      severityCheck: {
         sourceCheck: {
            if (flags != null) {
               if (this.source != null) {
                  value = this.source.length();
                  if (flags == null) {
                     break sourceCheck;
                  }

                  if (value > 0) {
                     value = this.source.equals(trap.getIpAddress()) ? 1 : 0;
                     if (flags == null) {
                        break sourceCheck;
                     }

                     if (value == 0) {
                        return;
                     }
                  }
               }

               listener = this;
            }

            if (flags == null) {
               break severityCheck;
            }

            value = listener.severity;
         }

         if (value >= 0) {
            listener = this;
            if (flags != null) {
               if (listener.severity != trap.getSeverity()) {
                  return;
               }

               listener = this;
            }
         } else {
            listener = this;
         }
      }

      if (flags != null) {
         if (listener.acknowledged != null) {
            boolean expected = Boolean.parseBoolean(this.acknowledged);
            if (flags == null) {
               return;
            }

            if (expected != trap.isAcknowledged()) {
               return;
            }
         }

         listener = this;
      }

      listener.traps.add(trap);
   }
}
