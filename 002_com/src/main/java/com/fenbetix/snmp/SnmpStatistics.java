/*
 * Holds SNMP in/out packet, request, error and drop counts as Counter32 objects, each built with
 * this object as owner, a name string and a starting value of 0. Every counter has a get/set/add
 * trio that delegates straight to its Counter32, and this class adds no checks, copies or locking
 * of its own. The only non-counter state is the snmpEnableAuthenTraps flag, which is a plain
 * boolean. Its setter fires a change event itself through the inherited firePropertyChange, and
 * only when the value actually changes.
 */
package com.fenbetix.snmp;

/**
 * in/out counters.
 */
public class SnmpStatistics extends CounterChangeSupport {

    /**
     * Each name string matches its field name and the suffix of its accessors, so adding a counter
     * means a field, a matching name and a new get/set/add trio. The fields are package-private,
     * so code in the same package can reach the counters without going through the accessors.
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
    Counter32 snmpInGetNexts = new Counter32(this, "snmpInGetNexts", 0L);
    Counter32 snmpInGetBulks = new Counter32(this, "snmpInGetBulks", 0L);
    Counter32 snmpInSetRequests = new Counter32(this, "snmpInSetRequests", 0L);
    Counter32 snmpInGetResponses = new Counter32(this, "snmpInGetResponses", 0L);
    Counter32 snmpInTraps = new Counter32(this, "snmpInTraps", 0L);
    Counter32 snmpOutTooBigs = new Counter32(this, "snmpOutTooBigs", 0L);
    Counter32 snmpOutNoSuchNames = new Counter32(this, "snmpOutNoSuchNames", 0L);
    Counter32 snmpOutBadValues = new Counter32(this, "snmpOutBadValues", 0L);
    Counter32 snmpOutGenErrs = new Counter32(this, "snmpOutGenErrs", 0L);
    Counter32 snmpOutGetRequests = new Counter32(this, "snmpOutGetRequests", 0L);
    Counter32 snmpOutGetNexts = new Counter32(this, "snmpOutGetNexts", 0L);
    Counter32 snmpOutGetBulks = new Counter32(this, "snmpOutGetBulks", 0L);
    Counter32 snmpOutSetRequests = new Counter32(this, "snmpOutSetRequests", 0L);
    Counter32 snmpOutGetResponses = new Counter32(this, "snmpOutGetResponses", 0L);
    Counter32 snmpOutTraps = new Counter32(this, "snmpOutTraps", 0L);
    Counter32 snmpSilentDrops = new Counter32(this, "snmpSilentDrops", 0L);
    Counter32 snmpProxyDrops = new Counter32(this, "snmpProxyDrops", 0L);
    /**
     * Not a counter: it defaults to false and has no add method, and it is the only state whose
     * setter fires an event from this class.
     */
    boolean snmpEnableAuthenTraps;

    /**
     * Getters read through get() each time; this class keeps no cached copy, so the value is
     * whatever the counter holds at the call.
     */
    public long getSnmpInPkts() {
        return snmpInPkts.get();
    }

    /**
     * Setters replace the count outright, which suits resetting to 0, while the add methods build
     * on the current value; both paths reach the same counter object.
     */
    public void setSnmpInPkts(long l) {
        snmpInPkts.set(l);
    }

    /**
     * The increment is passed on unchecked, so one packet is recorded with 1 and a batch of
     * received packets with a single call carrying its size.
     */
    public void addSnmpInPkts(long l) {
        snmpInPkts.add(l);
    }

    public long getSnmpOutPkts() {
        return snmpOutPkts.get();
    }

    public void setSnmpOutPkts(long l) {
        snmpOutPkts.set(l);
    }

    public void addSnmpOutPkts(long l) {
        snmpOutPkts.add(l);
    }

    /**
     * Version, community and parse-error counters follow the same delegate pattern; none of these
     * methods inspects a packet, so whoever detects the condition must call the matching add
     * method.
     */
    public long getSnmpInBadVersions() {
        return snmpInBadVersions.get();
    }

    public void setSnmpInBadVersions(long l) {
        snmpInBadVersions.set(l);
    }

    public void addSnmpInBadVersions(long l) {
        snmpInBadVersions.add(l);
    }

    public long getSnmpInBadCommunityNames() {
        return snmpInBadCommunityNames.get();
    }

    public void setSnmpInBadCommunityNames(long l) {
        snmpInBadCommunityNames.set(l);
    }

    public void addSnmpInBadCommunityNames(long l) {
        snmpInBadCommunityNames.add(l);
    }

    public long getSnmpInBadCommunityUses() {
        return snmpInBadCommunityUses.get();
    }

    public void setSnmpInBadCommunityUses(long l) {
        snmpInBadCommunityUses.set(l);
    }

    public void addSnmpInBadCommunityUses(long l) {
        snmpInBadCommunityUses.add(l);
    }

    public long getSnmpInASNParseErrs() {
        return snmpInASNParseErrs.get();
    }

    public void setSnmpInASNParseErrs(long l) {
        snmpInASNParseErrs.set(l);
    }

    public void addSnmpInASNParseErrs(long l) {
        snmpInASNParseErrs.add(l);
    }

    public long getSnmpInTooBigs() {
        return snmpInTooBigs.get();
    }

    public void setSnmpInTooBigs(long l) {
        snmpInTooBigs.set(l);
    }

    public void addSnmpInTooBigs(long l) {
        snmpInTooBigs.add(l);
    }

    public long getSnmpInNoSuchNames() {
        return snmpInNoSuchNames.get();
    }

    public void setSnmpInNoSuchNames(long l) {
        snmpInNoSuchNames.set(l);
    }

    public void addSnmpInNoSuchNames(long l) {
        snmpInNoSuchNames.add(l);
    }

    public long getSnmpInBadValues() {
        return snmpInBadValues.get();
    }

    public void setSnmpInBadValues(long l) {
        snmpInBadValues.set(l);
    }

    public void addSnmpInBadValues(long l) {
        snmpInBadValues.add(l);
    }

    public long getSnmpInReadOnlys() {
        return snmpInReadOnlys.get();
    }

    public void setSnmpInReadOnlys(long l) {
        snmpInReadOnlys.set(l);
    }

    public void addSnmpInReadOnlys(long l) {
        snmpInReadOnlys.add(l);
    }

    public long getSnmpInGenErrs() {
        return snmpInGenErrs.get();
    }

    public void setSnmpInGenErrs(long l) {
        snmpInGenErrs.set(l);
    }

    public void addSnmpInGenErrs(long l) {
        snmpInGenErrs.add(l);
    }

    /**
     * Because add takes a count rather than incrementing by one, a request carrying three
     * variables can be recorded as addSnmpInTotalReqVars(3) instead of three calls.
     */
    public long getSnmpInTotalReqVars() {
        return snmpInTotalReqVars.get();
    }

    public void setSnmpInTotalReqVars(long l) {
        snmpInTotalReqVars.set(l);
    }

    public void addSnmpInTotalReqVars(long l) {
        snmpInTotalReqVars.add(l);
    }

    /**
     * Same counting rule as the request-variable total: after setSnmpInTotalSetVars(0) and
     * addSnmpInTotalSetVars(2), the counter has received a reset followed by an increment of 2.
     */
    public long getSnmpInTotalSetVars() {
        return snmpInTotalSetVars.get();
    }

    public void setSnmpInTotalSetVars(long l) {
        snmpInTotalSetVars.set(l);
    }

    public void addSnmpInTotalSetVars(long l) {
        snmpInTotalSetVars.add(l);
    }

    public long getSnmpInGetRequests() {
        return snmpInGetRequests.get();
    }

    public void setSnmpInGetRequests(long l) {
        snmpInGetRequests.set(l);
    }

    public void addSnmpInGetRequests(long l) {
        snmpInGetRequests.add(l);
    }

    public long getSnmpInGetNexts() {
        return snmpInGetNexts.get();
    }

    public void setSnmpInGetNexts(long l) {
        snmpInGetNexts.set(l);
    }

    public void addSnmpInGetNexts(long l) {
        snmpInGetNexts.add(l);
    }

    public long getSnmpInGetBulks() {
        return snmpInGetBulks.get();
    }

    public void setSnmpInGetBulks(long l) {
        snmpInGetBulks.set(l);
    }

    public void addSnmpInGetBulks(long l) {
        snmpInGetBulks.add(l);
    }

    public long getSnmpInSetRequests() {
        return snmpInSetRequests.get();
    }

    public void setSnmpInSetRequests(long l) {
        snmpInSetRequests.set(l);
    }

    public void addSnmpInSetRequests(long l) {
        snmpInSetRequests.add(l);
    }

    public long getSnmpInGetResponses() {
        return snmpInGetResponses.get();
    }

    public void setSnmpInGetResponses(long l) {
        snmpInGetResponses.set(l);
    }

    public void addSnmpInGetResponses(long l) {
        snmpInGetResponses.add(l);
    }

    /**
     * In and out counters are separate Counter32 objects, so adding to snmpInTraps never changes
     * snmpOutTraps, and each direction must be recorded on its own.
     */
    public long getSnmpInTraps() {
        return snmpInTraps.get();
    }

    public void setSnmpInTraps(long l) {
        snmpInTraps.set(l);
    }

    public void addSnmpInTraps(long l) {
        snmpInTraps.add(l);
    }

    /**
     * The out-side error counters mirror the in-side ones name for name, so a change to one side's
     * set of counters usually needs the matching change on the other.
     */
    public long getSnmpOutTooBigs() {
        return snmpOutTooBigs.get();
    }

    public void setSnmpOutTooBigs(long l) {
        snmpOutTooBigs.set(l);
    }

    public void addSnmpOutTooBigs(long l) {
        snmpOutTooBigs.add(l);
    }

    public long getSnmpOutNoSuchNames() {
        return snmpOutNoSuchNames.get();
    }

    public void setSnmpOutNoSuchNames(long l) {
        snmpOutNoSuchNames.set(l);
    }

    public void addSnmpOutNoSuchNames(long l) {
        snmpOutNoSuchNames.add(l);
    }

    public long getSnmpOutBadValues() {
        return snmpOutBadValues.get();
    }

    public void setSnmpOutBadValues(long l) {
        snmpOutBadValues.set(l);
    }

    public void addSnmpOutBadValues(long l) {
        snmpOutBadValues.add(l);
    }

    public long getSnmpOutGenErrs() {
        return snmpOutGenErrs.get();
    }

    public void setSnmpOutGenErrs(long l) {
        snmpOutGenErrs.set(l);
    }

    public void addSnmpOutGenErrs(long l) {
        snmpOutGenErrs.add(l);
    }

    public long getSnmpOutGetRequests() {
        return snmpOutGetRequests.get();
    }

    public void setSnmpOutGetRequests(long l) {
        snmpOutGetRequests.set(l);
    }

    public void addSnmpOutGetRequests(long l) {
        snmpOutGetRequests.add(l);
    }

    public long getSnmpOutGetNexts() {
        return snmpOutGetNexts.get();
    }

    public void setSnmpOutGetNexts(long l) {
        snmpOutGetNexts.set(l);
    }

    public void addSnmpOutGetNexts(long l) {
        snmpOutGetNexts.add(l);
    }

    public long getSnmpOutGetBulks() {
        return snmpOutGetBulks.get();
    }

    public void setSnmpOutGetBulks(long l) {
        snmpOutGetBulks.set(l);
    }

    public void addSnmpOutGetBulks(long l) {
        snmpOutGetBulks.add(l);
    }

    public long getSnmpOutSetRequests() {
        return snmpOutSetRequests.get();
    }

    public void setSnmpOutSetRequests(long l) {
        snmpOutSetRequests.set(l);
    }

    public void addSnmpOutSetRequests(long l) {
        snmpOutSetRequests.add(l);
    }

    public long getSnmpOutGetResponses() {
        return snmpOutGetResponses.get();
    }

    public void setSnmpOutGetResponses(long l) {
        snmpOutGetResponses.set(l);
    }

    public void addSnmpOutGetResponses(long l) {
        snmpOutGetResponses.add(l);
    }

    /**
     * Last of the out-side counters; the drop counters below follow the same pattern but carry no
     * In or Out prefix.
     */
    public long getSnmpOutTraps() {
        return snmpOutTraps.get();
    }

    public void setSnmpOutTraps(long l) {
        snmpOutTraps.set(l);
    }

    public void addSnmpOutTraps(long l) {
        snmpOutTraps.add(l);
    }

    /**
     * Reads the plain boolean field directly; unlike the counters, no Counter32 is involved.
     */
    public boolean isSnmpEnableAuthenTraps() {
        return snmpEnableAuthenTraps;
    }

    /**
     * The old value is kept before it is overwritten so that the event can carry both values. For
     * example, false to true fires (false, true), while setting true again fires nothing.
     */
    public void setSnmpEnableAuthenTraps(boolean flag) {
        boolean flag1 = snmpEnableAuthenTraps;
        snmpEnableAuthenTraps = flag;
        if (flag1 != snmpEnableAuthenTraps) firePropertyChange("snmpEnableAuthenTraps",
                new Boolean(flag1),
                new Boolean(snmpEnableAuthenTraps));
    }

    /**
     * The drop counters are declared with the others but their accessors come after the
     * authen-traps pair; they behave exactly like the other counters.
     */
    public long getSnmpSilentDrops() {
        return snmpSilentDrops.get();
    }

    public void setSnmpSilentDrops(long l) {
        snmpSilentDrops.set(l);
    }

    public void addSnmpSilentDrops(long l) {
        snmpSilentDrops.add(l);
    }

    public long getSnmpProxyDrops() {
        return snmpProxyDrops.get();
    }

    public void setSnmpProxyDrops(long l) {
        snmpProxyDrops.set(l);
    }

    /**
     * Like every add method here, a negative argument is handed to Counter32 unchanged.
     */
    public void addSnmpProxyDrops(long l) {
        snmpProxyDrops.add(l);
    }
}
