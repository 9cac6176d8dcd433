/*
 * Gates evaluation builds on a trial licence check, caching the result and re-checking it on a
 * schedule. The static entry points act only when Logger2.IS_EVAL is set, and they delegate to a
 * single DEFAULT instance. The synchronized methods of that instance share the last result, the
 * time of the last check and a monitoring timer. With modeCode 0, a non-evaluation build gets true
 * and starts no timer.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Timer;

import com.fenbetix.util.Logger2;

public final class TrialManager {
   /**
    * 86400000 ms is 24 hours; it serves as both the lifetime of the cached result and the
    * monitoring period.
    */
   private static final TrialManager DEFAULT = new TrialManager(new DefaultTrialValidator(), new SystemClock(), 86400000L);
   private final TrialValidator _validator;
   private final Clock _clock;
   private final long _recheckInterval;
   private boolean _checked;
   private boolean _valid;
   private long _lastCheck;
   private Timer _timer;

   TrialManager(TrialValidator validator, Clock clock, long recheckInterval) {
      this._validator = validator;
      this._clock = clock;
      this._recheckInterval = recheckInterval;
   }

   /**
    * Forces a fresh call to the validator. When IS_EVAL is false it returns true without checking.
    */
   public static boolean checkTrialNow() {
      int modeCode = BuildMode.getModeCode();
      boolean result = Logger2.IS_EVAL;
      if (modeCode == 0) {
         if (result) {
            result = DEFAULT.performTrialCheck();
            if (modeCode != 0) {
               return result;
            }

            if (!result) {
               return false;
            }
         }

         result = true;
      }

      return result;
   }

   public static boolean checkTrialIfDue() {
      int modeCode = BuildMode.getModeCode();
      boolean result = Logger2.IS_EVAL;
      if (modeCode == 0) {
         if (result) {
            result = DEFAULT.isTrialDue();
            if (modeCode != 0) {
               return result;
            }

            if (!result) {
               return false;
            }
         }

         result = true;
      }

      return result;
   }

   public static String getFailureMessage() {
      return LicenseManager.getTrialFailureMessage();
   }

   public static void startDailyMonitoring(final Runnable onFailure) {
      if (BuildMode.getModeCode() == 0) {
         if (!Logger2.IS_EVAL) {
            return;
         }

         DEFAULT.startMonitoring(onFailure);
      }

   }

   synchronized boolean performTrialCheck() {
      // The check time is stored before the validator runs, so a slow or failing check still
      // counts as the latest attempt.
      this._lastCheck = this._clock.currentTimeMillis();
      this._checked = true;

      try {
         this._valid = this._validator.isTrialValid();
      } catch (Throwable e) {
         Logger2.error("Evaluation trial check failed", e);
         this._valid = false;
      }

      return this._valid;
   }

   // Returns the cached result unless the clock went back or the recheck interval has passed.
   synchronized boolean isTrialDue() {
      int mode = BuildMode.getMode();
      long now = this._clock.currentTimeMillis();
      int state = this._checked ? 1 : 0;
      if (mode != 0) {
         if (state != 0) {
            // Example with the daily interval: after a check at 1000, a call at 5000 returns the
            // cached value. At 86401000 the elapsed time equals the interval, which is not less,
            // so a new check runs, as it also does on a first call.
            state = Long.compare(now, this._lastCheck);
            if (mode == 0) {
               return state != 0;
            }

            if (state >= 0) {
               state = Long.compare(now - this._lastCheck, this._recheckInterval);
               if (mode == 0) {
                  return state != 0;
               }

               if (state < 0) {
                  return this._valid;
               }
            }
         }

         state = this.performTrialCheck() ? 1 : 0;
      }

      return state != 0;
   }

   private synchronized void startMonitoring(Runnable onFailure) {
      int modeCode = BuildMode.getModeCode();
      Timer timer = this._timer;
      if (modeCode == 0) {
         if (timer != null) {
            // With modeCode 0, a second call is ignored, so the monitoring task is not scheduled
            // twice.
            return;
         }

         // The timer runs as a daemon, so it does not keep the JVM alive. Its first run comes one
         // interval after the start, and it then repeats every interval.
         this._timer = new Timer("MIB Browser evaluation trial monitor", true);
         timer = this._timer;
      }

      timer.schedule(new TrialMonitorTask(this, onFailure), this._recheckInterval, this._recheckInterval);
   }

   final synchronized void cancelMonitoring() {
      int modeCode = BuildMode.getModeCode();
      Timer timer = this._timer;
      if (modeCode == 0) {
         if (timer == null) {
            return;
         }

         timer = this._timer;
      }

      timer.cancel();
      // Clearing the field lets a later startMonitoring create a new timer, since a cancelled
      // Timer cannot schedule again.
      this._timer = null;
   }

}
