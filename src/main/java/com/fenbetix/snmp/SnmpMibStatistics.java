/*
 * Holds the agent's statistics as named Counter32 objects plus one boolean flag. Each counter is
 * reached through a get, set and add trio that only delegates to it. Every counter is built with
 * this object as its first argument, a name string identical to its field name, and a starting
 * value of 0L, so all of them are tied to this ChangeNotifier instance. Fourteen counters come
 * from field initializers and seventeen from the constructor, so accessors work only on a fully
 * built instance. The authentication-trap flag is the one value stored directly here, and its
 * setter calls firePropertyChange itself.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

/**
 * Extends ChangeNotifier, which supplies the firePropertyChange used by setSnmpEnableAuthenTraps;
 * the counters also receive this instance as their first constructor argument.
 */
public class SnmpMibStatistics extends ChangeNotifier {

    /**
     * Field initializers run before the constructor body, so these fourteen counters already exist
     * when the constructor starts.
     */
    Counter32 snmpInPkts = new Counter32(this, "snmpInPkts", 0L);
    Counter32 snmpOutPkts = new Counter32(this, "snmpOutPkts", 0L);
    Counter32 snmpInBadVersions = new Counter32(this, "snmpInBadVersions", 0L);
    Counter32 snmpInBadCommunityNames = new Counter32(this, "snmpInBadCommunityNames", 0L);
    Counter32 snmpInBadCommunityUses = new Counter32(this, "snmpInBadCommunityUses", 0L);
    Counter32 snmpInASNParseErrs = new Counter32(this, "snmpInASNParseErrs", 0L);
    Counter32 snmpInTooBigs = new Counter32(this, "snmpInTooBigs", 0L);
    Counter32 snmpInNoSuchNames = new Counter32(this, "snmpInNoSuchNames", 0L);
    Counter32 snmpInBadValues = new Counter32(this, "snmpInBadValues", 0L);
    Counter32 snmpInReadOnlys = new Counter32(this, "snmpInReadOnlys", 0L);
    Counter32 snmpInGenErrs = new Counter32(this, "snmpInGenErrs", 0L);
    Counter32 snmpInTotalReqVars = new Counter32(this, "snmpInTotalReqVars", 0L);
    Counter32 snmpInTotalSetVars = new Counter32(this, "snmpInTotalSetVars", 0L);
    Counter32 snmpInGetRequests = new Counter32(this, "snmpInGetRequests", 0L);
    /**
     * These seventeen counters have no initializer and stay null until the constructor assigns
     * them, so their accessors throw NullPointerException if reached before construction
     * completes.
     */
    Counter32 snmpInGetNexts;
    Counter32 snmpInGetBulks;
    Counter32 snmpInSetRequests;
    Counter32 snmpInGetResponses;
    Counter32 snmpInTraps;
    Counter32 snmpOutTooBigs;
    Counter32 snmpOutNoSuchNames;
    Counter32 snmpOutBadValues;
    Counter32 snmpOutGenErrs;
    Counter32 snmpOutGetRequests;
    Counter32 snmpOutGetNexts;
    Counter32 snmpOutGetBulks;
    Counter32 snmpOutSetRequests;
    Counter32 snmpOutGetResponses;
    Counter32 snmpOutTraps;
    Counter32 snmpSilentDrops;
    Counter32 snmpProxyDrops;

    /**
     * Defaults to false; unlike the counters it lives directly in this class, so change events for
     * it come from its own setter rather than from a Counter32.
     */
    boolean snmpEnableAuthenTraps;

    /**
     * The guard is read once up front; the counter assignments below run whatever its value, and
     * only the logging step at the end depends on it.
     */
    public SnmpMibStatistics() {
        String guard = PduBase.getGuard();
        snmpInGetNexts = new Counter32(this, "snmpInGetNexts", 0L);
        snmpInGetBulks = new Counter32(this, "snmpInGetBulks", 0L);
        snmpInSetRequests = new Counter32(this, "snmpInSetRequests", 0L);
        snmpInGetResponses = new Counter32(this, "snmpInGetResponses", 0L);
        snmpInTraps = new Counter32(this, "snmpInTraps", 0L);
        snmpOutTooBigs = new Counter32(this, "snmpOutTooBigs", 0L);
        snmpOutNoSuchNames = new Counter32(this, "snmpOutNoSuchNames", 0L);
        snmpOutBadValues = new Counter32(this, "snmpOutBadValues", 0L);
        snmpOutGenErrs = new Counter32(this, "snmpOutGenErrs", 0L);
        snmpOutGetRequests = new Counter32(this, "snmpOutGetRequests", 0L);
        snmpOutGetNexts = new Counter32(this, "snmpOutGetNexts", 0L);
        snmpOutGetBulks = new Counter32(this, "snmpOutGetBulks", 0L);
        snmpOutSetRequests = new Counter32(this, "snmpOutSetRequests", 0L);
        snmpOutGetResponses = new Counter32(this, "snmpOutGetResponses", 0L);
        snmpOutTraps = new Counter32(this, "snmpOutTraps", 0L);
        snmpSilentDrops = new Counter32(this, "snmpSilentDrops", 0L);
        snmpProxyDrops = new Counter32(this, "snmpProxyDrops", 0L);
        // With a non-null guard, Logger2's enabled state is set to the negation of isDisabled;
        // with a null guard the logger is left untouched.
        if (guard != null) {
            Logger2.setEnabled(!Logger2.isDisabled());
        }
    }

    /**
     * Each getter reads the count as a long straight from its Counter32; nothing is cached in this
     * class, so two reads can differ if the counter changes in between.
     */
    public long getSnmpInPkts() {
        return snmpInPkts.get();
    }

    /**
     * Setters overwrite through Counter32.set and check nothing here, so any long, negatives
     * included, is handed on unchanged.
     */
    public void setSnmpInPkts(long newValue) {
        snmpInPkts.set(newValue);
    }

    /**
     * Despite the parameter name, add methods pass an amount to Counter32.add rather than a
     * replacement value; use the matching set method to overwrite.
     */
    public void addSnmpInPkts(long newValue) {
        snmpInPkts.add(newValue);
    }

    public long getSnmpOutPkts() {
        return snmpOutPkts.get();
    }

    public void setSnmpOutPkts(long newValue) {
        snmpOutPkts.set(newValue);
    }

    public void addSnmpOutPkts(long newValue) {
        snmpOutPkts.add(newValue);
    }

    public long getSnmpInBadVersions() {
        return snmpInBadVersions.get();
    }

    public void setSnmpInBadVersions(long newValue) {
        snmpInBadVersions.set(newValue);
    }

    public void addSnmpInBadVersions(long newValue) {
        snmpInBadVersions.add(newValue);
    }

    public long getSnmpInBadCommunityNames() {
        return snmpInBadCommunityNames.get();
    }

    public void setSnmpInBadCommunityNames(long newValue) {
        snmpInBadCommunityNames.set(newValue);
    }

    public void addSnmpInBadCommunityNames(long newValue) {
        snmpInBadCommunityNames.add(newValue);
    }

    public long getSnmpInBadCommunityUses() {
        return snmpInBadCommunityUses.get();
    }

    public void setSnmpInBadCommunityUses(long newValue) {
        snmpInBadCommunityUses.set(newValue);
    }

    public void addSnmpInBadCommunityUses(long newValue) {
        snmpInBadCommunityUses.add(newValue);
    }

    public long getSnmpInASNParseErrs() {
        return snmpInASNParseErrs.get();
    }

    public void setSnmpInASNParseErrs(long newValue) {
        snmpInASNParseErrs.set(newValue);
    }

    public void addSnmpInASNParseErrs(long newValue) {
        snmpInASNParseErrs.add(newValue);
    }

    public long getSnmpInTooBigs() {
        return snmpInTooBigs.get();
    }

    public void setSnmpInTooBigs(long newValue) {
        snmpInTooBigs.set(newValue);
    }

    public void addSnmpInTooBigs(long newValue) {
        snmpInTooBigs.add(newValue);
    }

    public long getSnmpInNoSuchNames() {
        return snmpInNoSuchNames.get();
    }

    public void setSnmpInNoSuchNames(long newValue) {
        snmpInNoSuchNames.set(newValue);
    }

    public void addSnmpInNoSuchNames(long newValue) {
        snmpInNoSuchNames.add(newValue);
    }

    public long getSnmpInBadValues() {
        return snmpInBadValues.get();
    }

    public void setSnmpInBadValues(long newValue) {
        snmpInBadValues.set(newValue);
    }

    public void addSnmpInBadValues(long newValue) {
        snmpInBadValues.add(newValue);
    }

    public long getSnmpInReadOnlys() {
        return snmpInReadOnlys.get();
    }

    public void setSnmpInReadOnlys(long newValue) {
        snmpInReadOnlys.set(newValue);
    }

    public void addSnmpInReadOnlys(long newValue) {
        snmpInReadOnlys.add(newValue);
    }

    public long getSnmpInGenErrs() {
        return snmpInGenErrs.get();
    }

    public void setSnmpInGenErrs(long newValue) {
        snmpInGenErrs.set(newValue);
    }

    public void addSnmpInGenErrs(long newValue) {
        snmpInGenErrs.add(newValue);
    }

    public long getSnmpInTotalReqVars() {
        return snmpInTotalReqVars.get();
    }

    public void setSnmpInTotalReqVars(long newValue) {
        snmpInTotalReqVars.set(newValue);
    }

    public void addSnmpInTotalReqVars(long newValue) {
        snmpInTotalReqVars.add(newValue);
    }

    public long getSnmpInTotalSetVars() {
        return snmpInTotalSetVars.get();
    }

    public void setSnmpInTotalSetVars(long newValue) {
        snmpInTotalSetVars.set(newValue);
    }

    public void addSnmpInTotalSetVars(long newValue) {
        snmpInTotalSetVars.add(newValue);
    }

    /**
     * snmpInGetRequests is the last counter created by a field initializer; the accessors from
     * here up work on an object whose constructor body has not yet run.
     */
    public long getSnmpInGetRequests() {
        return snmpInGetRequests.get();
    }

    public void setSnmpInGetRequests(long newValue) {
        snmpInGetRequests.set(newValue);
    }

    public void addSnmpInGetRequests(long newValue) {
        snmpInGetRequests.add(newValue);
    }

    /**
     * snmpInGetNexts is the first counter assigned in the constructor, so this accessor and those
     * for the remaining counters depend on the constructor having finished.
     */
    public long getSnmpInGetNexts() {
        return snmpInGetNexts.get();
    }

    public void setSnmpInGetNexts(long newValue) {
        snmpInGetNexts.set(newValue);
    }

    public void addSnmpInGetNexts(long newValue) {
        snmpInGetNexts.add(newValue);
    }

    public long getSnmpInGetBulks() {
        return snmpInGetBulks.get();
    }

    public void setSnmpInGetBulks(long newValue) {
        snmpInGetBulks.set(newValue);
    }

    public void addSnmpInGetBulks(long newValue) {
        snmpInGetBulks.add(newValue);
    }

    public long getSnmpInSetRequests() {
        return snmpInSetRequests.get();
    }

    public void setSnmpInSetRequests(long newValue) {
        snmpInSetRequests.set(newValue);
    }

    public void addSnmpInSetRequests(long newValue) {
        snmpInSetRequests.add(newValue);
    }

    public long getSnmpInGetResponses() {
        return snmpInGetResponses.get();
    }

    public void setSnmpInGetResponses(long newValue) {
        snmpInGetResponses.set(newValue);
    }

    public void addSnmpInGetResponses(long newValue) {
        snmpInGetResponses.add(newValue);
    }

    public long getSnmpInTraps() {
        return snmpInTraps.get();
    }

    public void setSnmpInTraps(long newValue) {
        snmpInTraps.set(newValue);
    }

    public void addSnmpInTraps(long newValue) {
        snmpInTraps.add(newValue);
    }

    /**
     * The outgoing error counters cover four cases (too-bigs, no-such-names, bad values and
     * general errors), while the incoming side also counts read-only errors.
     */
    public long getSnmpOutTooBigs() {
        return snmpOutTooBigs.get();
    }

    public void setSnmpOutTooBigs(long newValue) {
        snmpOutTooBigs.set(newValue);
    }

    public void addSnmpOutTooBigs(long newValue) {
        snmpOutTooBigs.add(newValue);
    }

    public long getSnmpOutNoSuchNames() {
        return snmpOutNoSuchNames.get();
    }

    public void setSnmpOutNoSuchNames(long newValue) {
        snmpOutNoSuchNames.set(newValue);
    }

    public void addSnmpOutNoSuchNames(long newValue) {
        snmpOutNoSuchNames.add(newValue);
    }

    public long getSnmpOutBadValues() {
        return snmpOutBadValues.get();
    }

    public void setSnmpOutBadValues(long newValue) {
        snmpOutBadValues.set(newValue);
    }

    public void addSnmpOutBadValues(long newValue) {
        snmpOutBadValues.add(newValue);
    }

    public long getSnmpOutGenErrs() {
        return snmpOutGenErrs.get();
    }

    public void setSnmpOutGenErrs(long newValue) {
        snmpOutGenErrs.set(newValue);
    }

    public void addSnmpOutGenErrs(long newValue) {
        snmpOutGenErrs.add(newValue);
    }

    public long getSnmpOutGetRequests() {
        return snmpOutGetRequests.get();
    }

    public void setSnmpOutGetRequests(long newValue) {
        snmpOutGetRequests.set(newValue);
    }

    public void addSnmpOutGetRequests(long newValue) {
        snmpOutGetRequests.add(newValue);
    }

    public long getSnmpOutGetNexts() {
        return snmpOutGetNexts.get();
    }

    public void setSnmpOutGetNexts(long newValue) {
        snmpOutGetNexts.set(newValue);
    }

    public void addSnmpOutGetNexts(long newValue) {
        snmpOutGetNexts.add(newValue);
    }

    public long getSnmpOutGetBulks() {
        return snmpOutGetBulks.get();
    }

    public void setSnmpOutGetBulks(long newValue) {
        snmpOutGetBulks.set(newValue);
    }

    public void addSnmpOutGetBulks(long newValue) {
        snmpOutGetBulks.add(newValue);
    }

    public long getSnmpOutSetRequests() {
        return snmpOutSetRequests.get();
    }

    public void setSnmpOutSetRequests(long newValue) {
        snmpOutSetRequests.set(newValue);
    }

    public void addSnmpOutSetRequests(long newValue) {
        snmpOutSetRequests.add(newValue);
    }

    public long getSnmpOutGetResponses() {
        return snmpOutGetResponses.get();
    }

    public void setSnmpOutGetResponses(long newValue) {
        snmpOutGetResponses.set(newValue);
    }

    public void addSnmpOutGetResponses(long newValue) {
        snmpOutGetResponses.add(newValue);
    }

    public long getSnmpOutTraps() {
        return snmpOutTraps.get();
    }

    public void setSnmpOutTraps(long newValue) {
        snmpOutTraps.set(newValue);
    }

    public void addSnmpOutTraps(long newValue) {
        snmpOutTraps.add(newValue);
    }

    /**
     * Returns the stored flag directly; no Counter32 backs it.
     */
    public boolean isSnmpEnableAuthenTraps() {
        return snmpEnableAuthenTraps;
    }

    /**
     * With guard null, field false and newValue true, the field becomes true and an event from
     * false to true is fired; with newValue false instead, the call returns without an event.
     */
    public void setSnmpEnableAuthenTraps(boolean newValue) {
        String guard = PduBase.getGuard();
        boolean oldValue = snmpEnableAuthenTraps;
        // With a null guard the new value is stored and an unchanged value ends the call early;
        // with a non-null guard neither step runs and the field keeps its old value.
        if (guard == null) {
            snmpEnableAuthenTraps = newValue;
            if (oldValue == snmpEnableAuthenTraps) {
                return;
            }
        }
        // Passes the prior value and the field as it now stands, so with a non-null guard both
        // arguments carry the same unchanged value.
        firePropertyChange("snmpEnableAuthenTraps", new Boolean(oldValue), new Boolean(snmpEnableAuthenTraps));
    }

    /**
     * The silent-drop and proxy-drop counters follow the same get, set and add pattern; both are
     * created in the constructor.
     */
    public long getSnmpSilentDrops() {
        return snmpSilentDrops.get();
    }

    public void setSnmpSilentDrops(long newValue) {
        snmpSilentDrops.set(newValue);
    }

    public void addSnmpSilentDrops(long newValue) {
        snmpSilentDrops.add(newValue);
    }

    public long getSnmpProxyDrops() {
        return snmpProxyDrops.get();
    }

    /**
     * Like the other setters, this replaces the count outright, so any amounts previously added
     * are discarded.
     */
    public void setSnmpProxyDrops(long newValue) {
        snmpProxyDrops.set(newValue);
    }

    public void addSnmpProxyDrops(long newValue) {
        snmpProxyDrops.add(newValue);
    }
}
