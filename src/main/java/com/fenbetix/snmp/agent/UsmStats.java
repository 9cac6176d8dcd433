package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.Oid;

/**
 * USM statistics counters, each declared next to the OID constant it is published under. All
 * counters start at 0.
 */
public class UsmStats extends ObservableBean {
    CounterValue usmStatsUnsupportedSecLevels = new CounterValue(this, "usmStatsUnsupportedSecLevels", 0L);
    /**
     * Each OID ends in .0, the scalar instance. The arc before it runs 1 to 6 in the same order as
     * the counters are declared.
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

    /**
     * The accessors work as in SnmpStats: get reads, set replaces, and add forwards its argument
     * to the counter.
     */
    public long getUsmStatsUnsupportedSecLevels() {
        return this.usmStatsUnsupportedSecLevels.get();
    }

    public void setUsmStatsUnsupportedSecLevels(long l) {
        this.usmStatsUnsupportedSecLevels.set(l);
    }

    public void addUsmStatsUnsupportedSecLevels(long l) {
        this.usmStatsUnsupportedSecLevels.add(l);
    }

    public long getUsmStatsNotInTimeWindows() {
        return this.usmStatsNotInTimeWindows.get();
    }

    public void setUsmStatsNotInTimeWindows(long l) {
        this.usmStatsNotInTimeWindows.set(l);
    }

    public void addUsmStatsNotInTimeWindows(long l) {
        this.usmStatsNotInTimeWindows.add(l);
    }

    public long getUsmStatsUnknownUserNames() {
        return this.usmStatsUnknownUserNames.get();
    }

    public void setUsmStatsUnknownUserNames(long l) {
        this.usmStatsUnknownUserNames.set(l);
    }

    public void addUsmStatsUnknownUserNames(long l) {
        this.usmStatsUnknownUserNames.add(l);
    }

    public long getUsmStatsUnknownEngineIDs() {
        return this.usmStatsUnknownEngineIDs.get();
    }

    public void setUsmStatsUnknownEngineIDs(long l) {
        this.usmStatsUnknownEngineIDs.set(l);
    }

    public void addUsmStatsUnknownEngineIDs(long l) {
        this.usmStatsUnknownEngineIDs.add(l);
    }

    public long getUsmStatsWrongDigests() {
        return this.usmStatsWrongDigests.get();
    }

    public void setUsmStatsWrongDigests(long l) {
        this.usmStatsWrongDigests.set(l);
    }

    public void addUsmStatsWrongDigests(long l) {
        this.usmStatsWrongDigests.add(l);
    }

    public long getUsmStatsDecryptionErrors() {
        return this.usmStatsDecryptionErrors.get();
    }

    public void setUsmStatsDecryptionErrors(long l) {
        this.usmStatsDecryptionErrors.set(l);
    }

    public void addUsmStatsDecryptionErrors(long l) {
        this.usmStatsDecryptionErrors.add(l);
    }
}
