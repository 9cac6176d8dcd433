/*
 * Tracks one trap send from queueing to a final state. The state field starts as QUEUED, and it
 * and the other volatile fields are volatile so a value written on one thread is seen by others.
 * view() copies the current values into a TrapJobView.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.snmp.SnmpSession;

import java.util.concurrent.Future;

public final class TrapJob {
   public final String id;
   public final String sessionId;
   public final String type;
   public final String destination;
   public final long createdAt = System.currentTimeMillis();
   public volatile long startedAt;
   public volatile long completedAt;
   public volatile String state = "QUEUED";
   public volatile boolean acknowledged;
   public volatile String error;
   final TrapRequest request;
   volatile SnmpSession session;
   volatile Future<?> future;
   volatile boolean cancelRequested;
   volatile boolean released;

   TrapJob(String id, String sessionId, TrapRequest request) {
      this.id = id;
      this.sessionId = sessionId;
      this.request = request;
      this.type = request.type;
      this.destination = request.destination + ":" + request.port;
   }

   /**
    * When AgentUtils.getFlags() is non-null, SUCCEEDED, FAILED and CANCELLED count as final, and
    * any other state, QUEUED included, does not.
    */
   public boolean isTerminal() {
      String[] flags = AgentUtils.getFlags();
      boolean terminal = "SUCCEEDED".equals(this.state);
      if (flags != null) {
         if (!terminal) {
            terminal = "FAILED".equals(this.state);
            if (flags == null) {
               return terminal;
            }

            if (!terminal) {
               terminal = "CANCELLED".equals(this.state);
               if (flags == null) {
                  return terminal;
               }

               if (!terminal) {
                  return false;
               }
            }
         }

         terminal = true;
      }

      return terminal;
   }

   public TrapJobView view() {
      return new TrapJobView(this);
   }
}
