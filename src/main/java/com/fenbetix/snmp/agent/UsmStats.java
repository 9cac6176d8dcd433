/*
 * Keeps six USM statistics counters as CounterValue fields on an ObservableBean, each paired with
 * a public Oid constant for its scalar instance. Every counter has a getter, a setter that
 * replaces its value, and an adder that raises it by a given amount, all delegating to the
 * CounterValue.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.Oid;

public class UsmStats extends ObservableBean {
    /**
     * Each counter is built with this bean as owner, its property name, and a start value of 0.
     */
    CounterValue usmStatsUnsupportedSecLevels = new CounterValue(this, "usmStatsUnsupportedSecLevels", 0L);
    /**
     * The OIDs end in .0, marking the single instance of a scalar; the next-to-last arc runs 1 to
     * 6 in declaration order.
     */
    public static final Oid USM_STATS_UNSUPPORTED_SEC_LEVELS = new Oid(".1.3.6.1.6.3.15.1.1.1.0");
    CounterValue usmStatsNotInTimeWindows = new CounterValue(this, "usmStatsNotInTimeWindows", 0L);
    public static final Oid USM_STATS_NOT_IN_TIMEWINDOWS = new Oid(".1.3.6.1.6.3.15.1.1.2.0");
    CounterValue usmStatsUnknownUserNames = new CounterValue(this, "usmStatsUnknownUserNames", 0L);
    public static final Oid USM_STATS_UNKNOWN_USER_NAMES = new Oid(".1.3.6.1.6.3.15.1.1.3.0");
    CounterValue usmStatsUnknownEngineIDs = new CounterValue(this, "usmStatsUnknownEngineIDs", 0L);
    public static final Oid USM_STATS_UNKNOWN_ENGINE_IDS = new Oid(".1.3.6.1.6.3.15.1.1.4.0");
    CounterValue usmStatsWrongDigests = new CounterValue(this, "usmStatsWrongDigests", 0L);
    public static final Oid USM_STATS_WRONG_DIGESTS = new Oid(".1.3.6.1.6.3.15.1.1.5.0");
    CounterValue usmStatsDecryptionErrors = new CounterValue(this, "usmStatsDecryptionErrors", 0L);
    public static final Oid USM_STATS_DECRYPTION_ERRORS = new Oid(".1.3.6.1.6.3.15.1.1.6.0");

    public long getUsmStatsUnsupportedSecLevels() {
        return this.usmStatsUnsupportedSecLevels.get();
    }

    /**
     * Overwrites the count, for instance to reset it to 0.
     */
    public void setUsmStatsUnsupportedSecLevels(long value) {
        this.usmStatsUnsupportedSecLevels.set(value);
    }

    /**
     * Adds value to the current count, so a count of 4 plus 2 gives 6.
     */
    public void addUsmStatsUnsupportedSecLevels(long value) {
        this.usmStatsUnsupportedSecLevels.add(value);
    }

    public long getUsmStatsNotInTimeWindows() {
        return this.usmStatsNotInTimeWindows.get();
    }

    public void setUsmStatsNotInTimeWindows(long value) {
        this.usmStatsNotInTimeWindows.set(value);
    }

    /**
     * Raises usmStatsNotInTimeWindows by value and leaves the other counters untouched.
     */
    public void addUsmStatsNotInTimeWindows(long value) {
        this.usmStatsNotInTimeWindows.add(value);
    }

    public long getUsmStatsUnknownUserNames() {
        return this.usmStatsUnknownUserNames.get();
    }

    public void setUsmStatsUnknownUserNames(long value) {
        this.usmStatsUnknownUserNames.set(value);
    }

    public void addUsmStatsUnknownUserNames(long value) {
        this.usmStatsUnknownUserNames.add(value);
    }

    public long getUsmStatsUnknownEngineIDs() {
        return this.usmStatsUnknownEngineIDs.get();
    }

    public void setUsmStatsUnknownEngineIDs(long value) {
        this.usmStatsUnknownEngineIDs.set(value);
    }

    /**
     * Raises the unknown engine ID count by value.
     */
    public void addUsmStatsUnknownEngineIDs(long value) {
        this.usmStatsUnknownEngineIDs.add(value);
    }

    public long getUsmStatsWrongDigests() {
        return this.usmStatsWrongDigests.get();
    }

    public void setUsmStatsWrongDigests(long value) {
        this.usmStatsWrongDigests.set(value);
    }

    public void addUsmStatsWrongDigests(long value) {
        this.usmStatsWrongDigests.add(value);
    }

    public long getUsmStatsDecryptionErrors() {
        return this.usmStatsDecryptionErrors.get();
    }

    public void setUsmStatsDecryptionErrors(long value) {
        this.usmStatsDecryptionErrors.set(value);
    }

    /**
     * Adds value to the decryption error count through its CounterValue.
     */
    public void addUsmStatsDecryptionErrors(long value) {
        this.usmStatsDecryptionErrors.add(value);
    }
}
