/*
 * Decides whether an evaluation build may keep running. It asks a TrialValidator and caches the
 * answer together with the time read from a Clock. The static methods act on one shared instance
 * built with LicenseTrialValidator, SystemClock and a one-day interval, and with a null runtime
 * state they return true at once when Logger2.IS_EVAL is false. checkTrialNow revalidates,
 * checkTrialIfDue reuses a result younger than the interval, and startDailyMonitoring starts a
 * daemon Timer that runs an ExpirationTask once per interval. The instance methods are
 * synchronized, so the cache fields are read and written under the object's lock.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.util.Timer;

public final class TrialChecker {
    /**
     * 86400000 ms is 24 × 60 × 60 × 1000, one day; it serves both as the cache lifetime and as the
     * timer period.
     */
    private static final TrialChecker DEFAULT = new TrialChecker(new LicenseTrialValidator(), new SystemClock(), 86400000L);
    private final TrialValidator _validator;
    private final Clock _clock;
    private final long _recheckInterval;
    /**
     * Stays false until the first runTrialCheck, so no cached answer is reused before then.
     */
    private boolean _checked;
    private boolean _valid;
    /**
     * Clock time of the latest check; it is set before validation runs, so a validator that throws
     * still counts as checked.
     */
    private long _lastCheck;
    private Timer _timer;

    TrialChecker(TrialValidator validator, Clock clock, long recheckInterval) {
        _validator = validator;
        _clock = clock;
        _recheckInterval = recheckInterval;
    }

    public static boolean checkTrialNow() {
        String[] state = RuntimeState.getState();
        if (state == null) {
            if (!Logger2.IS_EVAL) {
                return true;
            }

            return DEFAULT.runTrialCheck();
        } else {
            return Logger2.IS_EVAL;
        }
    }

    public static boolean checkTrialIfDue() {
        String[] state = RuntimeState.getState();
        if (state == null) {
            if (!Logger2.IS_EVAL) {
                return true;
            }

            return DEFAULT.isTrialValidCached();
        } else {
            return Logger2.IS_EVAL;
        }
    }

    public static String getFailureMessage() {
        return LicenseManager.getFailureMessage();
    }

    public static void startDailyMonitoring(Runnable onFailure) {
        String[] state = RuntimeState.getState();
        if (state == null) {
            if (!Logger2.IS_EVAL) {
                return;
            }

            DEFAULT.startMonitoring(onFailure);
        }

    }

    synchronized boolean runTrialCheck() {
        _lastCheck = _clock.currentTimeMillis();
        _checked = true;
        // Any Throwable from the validator, errors included, is logged and treated as an invalid
        // trial, so the cached result becomes false.
        try {
            _valid = _validator.isTrialValid();
            return _valid;
        } catch (Throwable e) {
            Logger2.error("Evaluation trial check failed", e);
            _valid = false;
            return false;
        }
    }

    synchronized boolean isTrialValidCached() {
        String[] state = RuntimeState.getState();
        long now = this._clock.currentTimeMillis();
        if (state == null) {
            // Reuse the cached result while the last check is recent and not in the future
            if (this._checked && now >= this._lastCheck) {
                // Example with the one-day interval: after a check at 1000, a call at 1000 +
                // 86399999 reuses the result, while a call at 1000 + 86400000 revalidates.
                long diff = now - this._lastCheck;
                if (diff < this._recheckInterval) {
                    return this._valid;
                }
            }

            return this.runTrialCheck();
        }

        return this._checked;
    }

    private synchronized void startMonitoring(Runnable onFailure) {
        String[] state = RuntimeState.getState();
        if (state != null) {
            this._timer.schedule(new ExpirationTask(this, onFailure), this._recheckInterval, this._recheckInterval);
        } else {
            // A repeated call while a timer exists returns without scheduling another task.
            if (this._timer != null) {
                return;
            }

            // The second argument makes the timer a daemon, so it does not keep the JVM alive; the
            // first run comes one interval after the start.
            this._timer = new Timer("MIB Browser evaluation trial monitor", true);
            Timer timer = this._timer;
            timer.schedule(new ExpirationTask(this, onFailure), this._recheckInterval, this._recheckInterval);
        }
    }

    /**
     * Cancels the timer and clears the field so that startMonitoring can create a new one later;
     * with a null state it does nothing when no timer is running.
     */
    final synchronized void cancelMonitoring() {
        Timer timer = this._timer;
        String[] state = RuntimeState.getState();
        if (state == null) {
            if (timer == null) {
                return;
            }

            timer = this._timer;
        }

        timer.cancel();
        this._timer = null;
    }
}
