/*
 * Freezes a TrapJob's fields at one moment for reporting, turning its millisecond times into
 * strings.
 */
package com.fenbetix.server.diagnostics;

public final class TrapJobView {
   public final String id;
   public final String state;
   public final String type;
   public final String destination;
   public final boolean acknowledged;
   public final String createdAt;
   public final String startedAt;
   public final String completedAt;
   public final String elapsedMillis;
   public final String error;

   TrapJobView(TrapJob job) {
      String[] flags = AgentUtils.getFlags();
      this.id = job.id;
      this.state = job.state;
      this.type = job.type;
      this.destination = job.destination;
      this.acknowledged = job.acknowledged;
      this.createdAt = String.valueOf(job.createdAt);
      // With flags set, a zero start or completion time means that point has not been reached, and
      // it becomes null instead of "0".
      this.startedAt = flags != null ? (job.startedAt == 0L ? null : String.valueOf(job.startedAt)) : String.valueOf(job.startedAt);
      this.completedAt = flags != null ? (job.completedAt == 0L ? null : String.valueOf(job.completedAt)) : String.valueOf(job.completedAt);
      long end;
      if (flags != null) {
         // An unfinished job is measured up to now, so each later view of it shows a larger
         // elapsed time.
         end = job.completedAt == 0L ? System.currentTimeMillis() : job.completedAt;
      } else {
         end = job.completedAt;
      }

      String elapsed;
      if (flags != null) {
         // Example: start 1000 and completion 1750 give "750", no start gives "0", and a negative
         // gap is clamped to "0".
         if (job.startedAt == 0L) {
            elapsed = "0";
         } else {
            elapsed = String.valueOf(Math.max(0L, end - job.startedAt));
         }
      } else {
         elapsed = String.valueOf(Math.max(job.startedAt, 0L));
      }

      this.elapsedMillis = elapsed;
      this.error = job.error;
   }
}
