/*
 * Keeps a set of SNMP statistics counters for one bean, plus one boolean flag that has its own
 * setter. Each counter is a CounterValue given this bean and its property name. Callers read a
 * counter with get, overwrite it with set, or pass a delta to add, and every accessor forwards
 * straight to the matching CounterValue with no checking of its own. Most counters are assigned
 * inside the constructor, so it must finish before any accessor is used. The flag setter reads
 * PduBase.isDisabled() on every call and uses the result to decide whether to store the value and
 * whether to skip the change event.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import com.fenbetix.util.Logger2;

/**
 * Holds the SNMP group counters as long-valued CounterValue objects, each created at 0 with this
 * bean and its own property name. Every counter has a get, set and add accessor that forwards to
 * its CounterValue.
 */
public class SnmpStats extends ObservableBean {
    /**
     * The name passed to each CounterValue equals the field name, and the accessors follow the
     * same name. Keep all three in step when a counter is added or renamed.
     */
    CounterValue snmpInPkts = new CounterValue(this, "snmpInPkts", 0L);
    /**
     * Field initializers like this one run before the constructor body, so these nine counters
     * already exist when the constructor starts creating the rest.
     */
    CounterValue snmpOutPkts = new CounterValue(this, "snmpOutPkts", 0L);
    CounterValue snmpInBadVersions = new CounterValue(this, "snmpInBadVersions", 0L);
    CounterValue snmpInBadCommunityNames = new CounterValue(this, "snmpInBadCommunityNames", 0L);
    CounterValue snmpInBadCommunityUses = new CounterValue(this, "snmpInBadCommunityUses", 0L);
    CounterValue snmpInASNParseErrs = new CounterValue(this, "snmpInASNParseErrs", 0L);
    CounterValue snmpInTooBigs = new CounterValue(this, "snmpInTooBigs", 0L);
    CounterValue snmpInNoSuchNames = new CounterValue(this, "snmpInNoSuchNames", 0L);
    CounterValue snmpInBadValues = new CounterValue(this, "snmpInBadValues", 0L);
    /**
     * These counters are assigned in the constructor rather than at declaration. Either way every
     * field is set before the constructor returns, so no accessor sees a null counter on a fully
     * built instance.
     */
    CounterValue snmpInReadOnlys;
    CounterValue snmpInGenErrs;
    CounterValue snmpInTotalReqVars;
    CounterValue snmpInTotalSetVars;
    CounterValue snmpInGetRequests;
    CounterValue snmpInGetNexts;
    CounterValue snmpInGetBulks;
    CounterValue snmpInSetRequests;
    CounterValue snmpInGetResponses;
    CounterValue snmpInTraps;
    CounterValue snmpOutTooBigs;
    CounterValue snmpOutNoSuchNames;
    CounterValue snmpOutBadValues;
    CounterValue snmpOutGenErrs;
    CounterValue snmpOutGetRequests;
    CounterValue snmpOutGetNexts;
    CounterValue snmpOutGetBulks;
    CounterValue snmpOutSetRequests;
    CounterValue snmpOutGetResponses;
    CounterValue snmpOutTraps;
    CounterValue snmpSilentDrops;
    CounterValue snmpProxyDrops;
    /**
     * Not a counter: a plain boolean that starts false. Its changes are reported only through
     * firePropertyChange in its setter.
     */
    boolean snmpEnableAuthenTraps;

    /**
     * Creates the remaining counters, all starting at 0.
     */
    public SnmpStats() {
        // The flag is read once, before any counter is created, but it is tested only after the
        // last counter is assigned. A change to PduBase's state during construction therefore has
        // no effect on this instance.
        boolean disabled = PduBase.isDisabled();
        // Each name string repeats its field name. A typo here would make the name held by the
        // CounterValue differ from the accessor names.
        this.snmpInReadOnlys = new CounterValue(this, "snmpInReadOnlys", 0L);
        this.snmpInGenErrs = new CounterValue(this, "snmpInGenErrs", 0L);
        this.snmpInTotalReqVars = new CounterValue(this, "snmpInTotalReqVars", 0L);
        this.snmpInTotalSetVars = new CounterValue(this, "snmpInTotalSetVars", 0L);
        this.snmpInGetRequests = new CounterValue(this, "snmpInGetRequests", 0L);
        this.snmpInGetNexts = new CounterValue(this, "snmpInGetNexts", 0L);
        this.snmpInGetBulks = new CounterValue(this, "snmpInGetBulks", 0L);
        this.snmpInSetRequests = new CounterValue(this, "snmpInSetRequests", 0L);
        this.snmpInGetResponses = new CounterValue(this, "snmpInGetResponses", 0L);
        this.snmpInTraps = new CounterValue(this, "snmpInTraps", 0L);
        this.snmpOutTooBigs = new CounterValue(this, "snmpOutTooBigs", 0L);
        this.snmpOutNoSuchNames = new CounterValue(this, "snmpOutNoSuchNames", 0L);
        this.snmpOutBadValues = new CounterValue(this, "snmpOutBadValues", 0L);
        this.snmpOutGenErrs = new CounterValue(this, "snmpOutGenErrs", 0L);
        this.snmpOutGetRequests = new CounterValue(this, "snmpOutGetRequests", 0L);
        this.snmpOutGetNexts = new CounterValue(this, "snmpOutGetNexts", 0L);
        this.snmpOutGetBulks = new CounterValue(this, "snmpOutGetBulks", 0L);
        this.snmpOutSetRequests = new CounterValue(this, "snmpOutSetRequests", 0L);
        this.snmpOutGetResponses = new CounterValue(this, "snmpOutGetResponses", 0L);
        this.snmpOutTraps = new CounterValue(this, "snmpOutTraps", 0L);
        this.snmpSilentDrops = new CounterValue(this, "snmpSilentDrops", 0L);
        // This is the last assignment, so the Logger2 step below runs with all 31 counters in
        // place.
        this.snmpProxyDrops = new CounterValue(this, "snmpProxyDrops", 0L);
        // This runs only when Pdu.isDisabled() is true, and only after every counter exists. Each
        // such construction raises the static Logger2 state by exactly one, so building three
        // instances raises it by three.
        if (disabled) {
            // The new state is computed from the value read here, so a state of 4 becomes 5. The
            // read and the write are two separate calls.
            int iValue = Logger2.getState();
            Logger2.setState(iValue + 1);
        }
    }

    /**
     * Each get returns the current value held by its CounterValue. Each set or add hands its
     * argument to that same object, which was bound to this bean when it was created.
     */
    public long getSnmpInPkts() {
        // Returns whatever CounterValue.get() yields, with no caching in this class. Two calls can
        // return different values if another caller changed the counter in between.
        return this.snmpInPkts.get();
    }

    /**
     * Overwrites the counter with value, which may be lower than the current count. Calling set
     * with 0 is how this bean resets a counter.
     */
    public void setSnmpInPkts(long value) {
        this.snmpInPkts.set(value);
    }

    /**
     * Passes value through as a delta with no check here. For example, add(3) on a counter at 10
     * asks CounterValue to move it to 13. Zero and negative deltas reach CounterValue unchanged.
     */
    public void addSnmpInPkts(long value) {
        this.snmpInPkts.add(value);
    }

    /**
     * The remaining counters repeat the same get, set and add trio, each bound only to its own
     * field. Calling these methods on one counter never touches another.
     */
    public long getSnmpOutPkts() {
        return this.snmpOutPkts.get();
    }

    public void setSnmpOutPkts(long value) {
        this.snmpOutPkts.set(value);
    }

    public void addSnmpOutPkts(long value) {
        this.snmpOutPkts.add(value);
    }

    public long getSnmpInBadVersions() {
        return this.snmpInBadVersions.get();
    }

    public void setSnmpInBadVersions(long value) {
        this.snmpInBadVersions.set(value);
    }

    public void addSnmpInBadVersions(long value) {
        this.snmpInBadVersions.add(value);
    }

    public long getSnmpInBadCommunityNames() {
        return this.snmpInBadCommunityNames.get();
    }

    public void setSnmpInBadCommunityNames(long value) {
        this.snmpInBadCommunityNames.set(value);
    }

    public void addSnmpInBadCommunityNames(long value) {
        this.snmpInBadCommunityNames.add(value);
    }

    public long getSnmpInBadCommunityUses() {
        return this.snmpInBadCommunityUses.get();
    }

    public void setSnmpInBadCommunityUses(long value) {
        this.snmpInBadCommunityUses.set(value);
    }

    public void addSnmpInBadCommunityUses(long value) {
        this.snmpInBadCommunityUses.add(value);
    }

    public long getSnmpInASNParseErrs() {
        return this.snmpInASNParseErrs.get();
    }

    public void setSnmpInASNParseErrs(long value) {
        this.snmpInASNParseErrs.set(value);
    }

    public void addSnmpInASNParseErrs(long value) {
        this.snmpInASNParseErrs.add(value);
    }

    public long getSnmpInTooBigs() {
        return this.snmpInTooBigs.get();
    }

    public void setSnmpInTooBigs(long value) {
        this.snmpInTooBigs.set(value);
    }

    public void addSnmpInTooBigs(long value) {
        this.snmpInTooBigs.add(value);
    }

    public long getSnmpInNoSuchNames() {
        return this.snmpInNoSuchNames.get();
    }

    public void setSnmpInNoSuchNames(long value) {
        this.snmpInNoSuchNames.set(value);
    }

    public void addSnmpInNoSuchNames(long value) {
        this.snmpInNoSuchNames.add(value);
    }

    public long getSnmpInBadValues() {
        return this.snmpInBadValues.get();
    }

    public void setSnmpInBadValues(long value) {
        this.snmpInBadValues.set(value);
    }

    public void addSnmpInBadValues(long value) {
        this.snmpInBadValues.add(value);
    }

    public long getSnmpInReadOnlys() {
        return this.snmpInReadOnlys.get();
    }

    public void setSnmpInReadOnlys(long value) {
        this.snmpInReadOnlys.set(value);
    }

    public void addSnmpInReadOnlys(long value) {
        this.snmpInReadOnlys.add(value);
    }

    public long getSnmpInGenErrs() {
        return this.snmpInGenErrs.get();
    }

    public void setSnmpInGenErrs(long value) {
        this.snmpInGenErrs.set(value);
    }

    public void addSnmpInGenErrs(long value) {
        this.snmpInGenErrs.add(value);
    }

    /**
     * Like every counter here, this total is not derived from other counters. Callers must add to
     * it themselves alongside any per-request counter.
     */
    public long getSnmpInTotalReqVars() {
        return this.snmpInTotalReqVars.get();
    }

    public void setSnmpInTotalReqVars(long value) {
        this.snmpInTotalReqVars.set(value);
    }

    public void addSnmpInTotalReqVars(long value) {
        this.snmpInTotalReqVars.add(value);
    }

    public long getSnmpInTotalSetVars() {
        return this.snmpInTotalSetVars.get();
    }

    public void setSnmpInTotalSetVars(long value) {
        this.snmpInTotalSetVars.set(value);
    }

    public void addSnmpInTotalSetVars(long value) {
        this.snmpInTotalSetVars.add(value);
    }

    public long getSnmpInGetRequests() {
        return this.snmpInGetRequests.get();
    }

    public void setSnmpInGetRequests(long value) {
        this.snmpInGetRequests.set(value);
    }

    public void addSnmpInGetRequests(long value) {
        this.snmpInGetRequests.add(value);
    }

    public long getSnmpInGetNexts() {
        return this.snmpInGetNexts.get();
    }

    public void setSnmpInGetNexts(long value) {
        this.snmpInGetNexts.set(value);
    }

    public void addSnmpInGetNexts(long value) {
        this.snmpInGetNexts.add(value);
    }

    public long getSnmpInGetBulks() {
        return this.snmpInGetBulks.get();
    }

    public void setSnmpInGetBulks(long value) {
        this.snmpInGetBulks.set(value);
    }

    public void addSnmpInGetBulks(long value) {
        this.snmpInGetBulks.add(value);
    }

    public long getSnmpInSetRequests() {
        return this.snmpInSetRequests.get();
    }

    public void setSnmpInSetRequests(long value) {
        this.snmpInSetRequests.set(value);
    }

    public void addSnmpInSetRequests(long value) {
        this.snmpInSetRequests.add(value);
    }

    public long getSnmpInGetResponses() {
        return this.snmpInGetResponses.get();
    }

    public void setSnmpInGetResponses(long value) {
        this.snmpInGetResponses.set(value);
    }

    public void addSnmpInGetResponses(long value) {
        this.snmpInGetResponses.add(value);
    }

    public long getSnmpInTraps() {
        return this.snmpInTraps.get();
    }

    public void setSnmpInTraps(long value) {
        this.snmpInTraps.set(value);
    }

    public void addSnmpInTraps(long value) {
        this.snmpInTraps.add(value);
    }

    /**
     * Outgoing counters are separate objects from their incoming namesakes, so addSnmpOutTooBigs
     * leaves snmpInTooBigs as it was.
     */
    public long getSnmpOutTooBigs() {
        return this.snmpOutTooBigs.get();
    }

    public void setSnmpOutTooBigs(long value) {
        this.snmpOutTooBigs.set(value);
    }

    public void addSnmpOutTooBigs(long value) {
        this.snmpOutTooBigs.add(value);
    }

    public long getSnmpOutNoSuchNames() {
        return this.snmpOutNoSuchNames.get();
    }

    public void setSnmpOutNoSuchNames(long value) {
        this.snmpOutNoSuchNames.set(value);
    }

    public void addSnmpOutNoSuchNames(long value) {
        this.snmpOutNoSuchNames.add(value);
    }

    public long getSnmpOutBadValues() {
        return this.snmpOutBadValues.get();
    }

    public void setSnmpOutBadValues(long value) {
        this.snmpOutBadValues.set(value);
    }

    public void addSnmpOutBadValues(long value) {
        this.snmpOutBadValues.add(value);
    }

    public long getSnmpOutGenErrs() {
        return this.snmpOutGenErrs.get();
    }

    public void setSnmpOutGenErrs(long value) {
        this.snmpOutGenErrs.set(value);
    }

    public void addSnmpOutGenErrs(long value) {
        this.snmpOutGenErrs.add(value);
    }

    public long getSnmpOutGetRequests() {
        return this.snmpOutGetRequests.get();
    }

    public void setSnmpOutGetRequests(long value) {
        this.snmpOutGetRequests.set(value);
    }

    public void addSnmpOutGetRequests(long value) {
        this.snmpOutGetRequests.add(value);
    }

    public long getSnmpOutGetNexts() {
        return this.snmpOutGetNexts.get();
    }

    public void setSnmpOutGetNexts(long value) {
        this.snmpOutGetNexts.set(value);
    }

    public void addSnmpOutGetNexts(long value) {
        this.snmpOutGetNexts.add(value);
    }

    public long getSnmpOutGetBulks() {
        return this.snmpOutGetBulks.get();
    }

    public void setSnmpOutGetBulks(long value) {
        this.snmpOutGetBulks.set(value);
    }

    public void addSnmpOutGetBulks(long value) {
        this.snmpOutGetBulks.add(value);
    }

    public long getSnmpOutSetRequests() {
        return this.snmpOutSetRequests.get();
    }

    public void setSnmpOutSetRequests(long value) {
        this.snmpOutSetRequests.set(value);
    }

    public void addSnmpOutSetRequests(long value) {
        this.snmpOutSetRequests.add(value);
    }

    public long getSnmpOutGetResponses() {
        return this.snmpOutGetResponses.get();
    }

    public void setSnmpOutGetResponses(long value) {
        this.snmpOutGetResponses.set(value);
    }

    public void addSnmpOutGetResponses(long value) {
        this.snmpOutGetResponses.add(value);
    }

    public long getSnmpOutTraps() {
        return this.snmpOutTraps.get();
    }

    public void setSnmpOutTraps(long value) {
        this.snmpOutTraps.set(value);
    }

    public void addSnmpOutTraps(long value) {
        this.snmpOutTraps.add(value);
    }

    /**
     * Reads the field directly, with no PduBase check. It returns false on a new instance and,
     * while isDisabled() is true, keeps returning the value stored before.
     */
    public boolean isSnmpEnableAuthenTraps() {
        return this.snmpEnableAuthenTraps;
    }

    /**
     * When Pdu.isDisabled() is false, the new value is stored. An event fires only if the value
     * changed: false to true fires (false, true), and true to true fires nothing.
     */
    public void setSnmpEnableAuthenTraps(boolean value) {
        // The flag is read on each call, so the same instance can store values at one moment and
        // ignore them at another as the flag changes.
        boolean disabled = PduBase.isDisabled();
        // Captured before any write, so both the change test and the event carry the value held on
        // entry.
        boolean oldValue = this.snmpEnableAuthenTraps;
        // When Pdu.isDisabled() is true, the field is left as it was, and an event still fires
        // with equal old and new values.
        if (!disabled) {
            // Worked case with isDisabled() false: the field is false and value is true. oldValue
            // is false and the field becomes true, so the test below fails and the event carries
            // (false, true).
            this.snmpEnableAuthenTraps = value;
            if (oldValue == this.snmpEnableAuthenTraps) {
                return;
            }
        }
        // The property name here must match the isSnmpEnableAuthenTraps and
        // setSnmpEnableAuthenTraps accessor names for listeners keyed on that name.
        firePropertyChange("snmpEnableAuthenTraps", new Boolean(oldValue), new Boolean(this.snmpEnableAuthenTraps));
    }

    /**
     * The drop counters are created last in the constructor, but their accessors use the same
     * forwarding pattern as the others.
     */
    public long getSnmpSilentDrops() {
        return this.snmpSilentDrops.get();
    }

    public void setSnmpSilentDrops(long value) {
        this.snmpSilentDrops.set(value);
    }

    public void addSnmpSilentDrops(long value) {
        this.snmpSilentDrops.add(value);
    }

    public long getSnmpProxyDrops() {
        return this.snmpProxyDrops.get();
    }

    public void setSnmpProxyDrops(long value) {
        this.snmpProxyDrops.set(value);
    }

    /**
     * Proxy drops are a separate counter from silent drops, so adding to one leaves the other as
     * it was.
     */
    public void addSnmpProxyDrops(long value) {
        this.snmpProxyDrops.add(value);
    }
}
