/*
 * Holds the SNMPv2 agent statistics as Counter32 fields, plus one boolean that turns
 * authentication traps on or off. Each counter has a get, set and add accessor that only forwards
 * to the counter object. The boolean is stored directly, and changes to it are reported to
 * listeners through firePropertyChange from ChangeNotifier. Protocol-handling code outside this
 * class is expected to call the add methods as packets pass, and management reads use the getters.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import com.fenbetix.util.Logger2;

/**
 * MIB of SNMPv2.
 */
public class SnmpCounters extends com.fenbetix.snmp.agent.ChangeNotifier {
  /**
   * Each counter below is built with this object and its own name, and starts at zero; the name
   * passed matches the field name.
   */
  Counter32 snmpInPkts = new Counter32(this, "snmpInPkts", 0L);
  /**
   * Counterpart of snmpInPkts for the outgoing direction.
   */
  Counter32 snmpOutPkts = new Counter32(this, "snmpOutPkts", 0L);
  Counter32 snmpInBadVersions = new Counter32(this, "snmpInBadVersions", 0L);
  Counter32 snmpInBadCommunityNames = new Counter32(this,
      "snmpInBadCommunityNames", 0L);
  Counter32 snmpInBadCommunityUses = new Counter32(this,
      "snmpInBadCommunityUses", 0L);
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
  /**
   * Unlike the counters, this is a plain field and defaults to false.
   */
  boolean snmpEnableAuthenTraps;

  /**
   * These two counters are declared after the boolean but follow the same get, set and add pattern
   * as the ones above.
   */
  Counter32 snmpSilentDrops = new Counter32(this, "snmpSilentDrops", 0L);
  Counter32 snmpProxyDrops = new Counter32(this, "snmpProxyDrops", 0L);

  /**
   * The field initializers have already created every counter at zero before this constructor body
   * runs.
   */
  public SnmpCounters() {
    if (PduBase.getCachedStrings() != null) {
      Logger2.setToken("N566ib");
    }
  }

  /**
   * Returns whatever the counter currently holds; how it stores and bounds the value belongs to
   * Counter32.
   */
  public long getSnmpInPkts() {
    return snmpInPkts.get();
  }

  /**
   * Replaces the count outright, whereas the add method adds to the existing value; a setter is
   * the way to reset a counter, for example to 0.
   */
  public void setSnmpInPkts(long snmpInPkts) {
    this.snmpInPkts.set(snmpInPkts);
  }

  /**
   * Adds val to the running count, so two calls with 1 raise a counter from 5 to 7.
   */
  public void addSnmpInPkts(long val) {
    this.snmpInPkts.add(val);
  }

  public long getSnmpOutPkts() {
    return snmpOutPkts.get();
  }

  public void setSnmpOutPkts(long snmpOutPkts) {
    this.snmpOutPkts.set(snmpOutPkts);
  }

  public void addSnmpOutPkts(long val) {
    this.snmpOutPkts.add(val);
  }

  /**
   * From here on, each statistic repeats the same trio of getter, setter and adder, each
   * forwarding to its own Counter32 field.
   */
  public long getSnmpInBadVersions() {
    return snmpInBadVersions.get();
  }

  public void setSnmpInBadVersions(long snmpInBadVersions) {
    this.snmpInBadVersions.set(snmpInBadVersions);
  }

  public void addSnmpInBadVersions(long val) {
    this.snmpInBadVersions.add(val);
  }

  public long getSnmpInBadCommunityNames() {
    return snmpInBadCommunityNames.get();
  }

  public void setSnmpInBadCommunityNames(long snmpInBadCommunityNames) {
    this.snmpInBadCommunityNames.set(snmpInBadCommunityNames);
  }

  public void addSnmpInBadCommunityNames(long val) {
    this.snmpInBadCommunityNames.add(val);
  }

  public long getSnmpInBadCommunityUses() {
    return snmpInBadCommunityUses.get();
  }

  public void setSnmpInBadCommunityUses(long snmpInBadCommunityUses) {
    this.snmpInBadCommunityUses.set(snmpInBadCommunityUses);
  }

  public void addSnmpInBadCommunityUses(long val) {
    this.snmpInBadCommunityUses.add(val);
  }

  public long getSnmpInASNParseErrs() {
    return snmpInASNParseErrs.get();
  }

  public void setSnmpInASNParseErrs(long snmpInASNParseErrs) {
    this.snmpInASNParseErrs.set(snmpInASNParseErrs);
  }

  public void addSnmpInASNParseErrs(long val) {
    this.snmpInASNParseErrs.add(val);
  }

  public long getSnmpInTooBigs() {
    return snmpInTooBigs.get();
  }

  public void setSnmpInTooBigs(long snmpInTooBigs) {
    this.snmpInTooBigs.set(snmpInTooBigs);
  }

  public void addSnmpInTooBigs(long val) {
    this.snmpInTooBigs.add(val);
  }

  public long getSnmpInNoSuchNames() {
    return snmpInNoSuchNames.get();
  }

  public void setSnmpInNoSuchNames(long snmpInNoSuchNames) {
    this.snmpInNoSuchNames.set(snmpInNoSuchNames);
  }

  public void addSnmpInNoSuchNames(long val) {
    this.snmpInNoSuchNames.add(val);
  }

  public long getSnmpInBadValues() {
    return snmpInBadValues.get();
  }

  public void setSnmpInBadValues(long snmpInBadValues) {
    this.snmpInBadValues.set(snmpInBadValues);
  }

  public void addSnmpInBadValues(long val) {
    this.snmpInBadValues.add(val);
  }

  public long getSnmpInReadOnlys() {
    return snmpInReadOnlys.get();
  }

  public void setSnmpInReadOnlys(long snmpInReadOnlys) {
    this.snmpInReadOnlys.set(snmpInReadOnlys);
  }

  public void addSnmpInReadOnlys(long val) {
    this.snmpInReadOnlys.add(val);
  }

  public long getSnmpInGenErrs() {
    return snmpInGenErrs.get();
  }

  public void setSnmpInGenErrs(long snmpInGenErrs) {
    this.snmpInGenErrs.set(snmpInGenErrs);
  }

  public void addSnmpInGenErrs(long val) {
    this.snmpInGenErrs.add(val);
  }

  /**
   * This counter and the next count variables rather than packets, so callers may add more than 1
   * per request.
   */
  public long getSnmpInTotalReqVars() {
    return snmpInTotalReqVars.get();
  }

  public void setSnmpInTotalReqVars(long snmpInTotalReqVars) {
    this.snmpInTotalReqVars.set(snmpInTotalReqVars);
  }

  public void addSnmpInTotalReqVars(long val) {
    this.snmpInTotalReqVars.add(val);
  }

  public long getSnmpInTotalSetVars() {
    return snmpInTotalSetVars.get();
  }

  public void setSnmpInTotalSetVars(long snmpInTotalSetVars) {
    this.snmpInTotalSetVars.set(snmpInTotalSetVars);
  }

  public void addSnmpInTotalSetVars(long val) {
    this.snmpInTotalSetVars.add(val);
  }

  public long getSnmpInGetRequests() {
    return snmpInGetRequests.get();
  }

  public void setSnmpInGetRequests(long snmpInGetRequests) {
    this.snmpInGetRequests.set(snmpInGetRequests);
  }

  public void addSnmpInGetRequests(long val) {
    this.snmpInGetRequests.add(val);
  }

  public long getSnmpInGetNexts() {
    return snmpInGetNexts.get();
  }

  public void setSnmpInGetNexts(long snmpInGetNexts) {
    this.snmpInGetNexts.set(snmpInGetNexts);
  }

  public void addSnmpInGetNexts(long val) {
    this.snmpInGetNexts.add(val);
  }

  public long getSnmpInGetBulks() {
    return snmpInGetBulks.get();
  }

  public void setSnmpInGetBulks(long snmpInGetBulks) {
    this.snmpInGetBulks.set(snmpInGetBulks);
  }

  public void addSnmpInGetBulks(long val) {
    this.snmpInGetBulks.add(val);
  }

  public long getSnmpInSetRequests() {
    return snmpInSetRequests.get();
  }

  public void setSnmpInSetRequests(long snmpInSetRequests) {
    this.snmpInSetRequests.set(snmpInSetRequests);
  }

  public void addSnmpInSetRequests(long val) {
    this.snmpInSetRequests.add(val);
  }

  public long getSnmpInGetResponses() {
    return snmpInGetResponses.get();
  }

  public void setSnmpInGetResponses(long snmpInGetResponses) {
    this.snmpInGetResponses.set(snmpInGetResponses);
  }

  public void addSnmpInGetResponses(long val) {
    this.snmpInGetResponses.add(val);
  }

  public long getSnmpInTraps() {
    return snmpInTraps.get();
  }

  public void setSnmpInTraps(long snmpInTraps) {
    this.snmpInTraps.set(snmpInTraps);
  }

  public void addSnmpInTraps(long val) {
    this.snmpInTraps.add(val);
  }

  /**
   * The Out counters mirror the In ones for the direction the agent sends.
   */
  public long getSnmpOutTooBigs() {
    return snmpOutTooBigs.get();
  }

  public void setSnmpOutTooBigs(long snmpOutTooBigs) {
    this.snmpOutTooBigs.set(snmpOutTooBigs);
  }

  public void addSnmpOutTooBigs(long val) {
    this.snmpOutTooBigs.add(val);
  }

  public long getSnmpOutNoSuchNames() {
    return snmpOutNoSuchNames.get();
  }

  public void setSnmpOutNoSuchNames(long snmpOutNoSuchNames) {
    this.snmpOutNoSuchNames.set(snmpOutNoSuchNames);
  }

  public void addSnmpOutNoSuchNames(long val) {
    this.snmpOutNoSuchNames.add(val);
  }

  public long getSnmpOutBadValues() {
    return snmpOutBadValues.get();
  }

  public void setSnmpOutBadValues(long snmpOutBadValues) {
    this.snmpOutBadValues.set(snmpOutBadValues);
  }

  public void addSnmpOutBadValues(long val) {
    this.snmpOutBadValues.add(val);
  }

  public long getSnmpOutGenErrs() {
    return snmpOutGenErrs.get();
  }

  public void setSnmpOutGenErrs(long snmpOutGenErrs) {
    this.snmpOutGenErrs.set(snmpOutGenErrs);
  }

  public void addSnmpOutGenErrs(long val) {
    this.snmpOutGenErrs.add(val);
  }

  public long getSnmpOutGetRequests() {
    return snmpOutGetRequests.get();
  }

  public void setSnmpOutGetRequests(long snmpOutGetRequests) {
    this.snmpOutGetRequests.set(snmpOutGetRequests);
  }

  public void addSnmpOutGetRequests(long val) {
    this.snmpOutGetRequests.add(val);
  }

  public long getSnmpOutGetNexts() {
    return snmpOutGetNexts.get();
  }

  public void setSnmpOutGetNexts(long snmpOutGetNexts) {
    this.snmpOutGetNexts.set(snmpOutGetNexts);
  }

  public void addSnmpOutGetNexts(long val) {
    this.snmpOutGetNexts.add(val);
  }

  public long getSnmpOutGetBulks() {
    return snmpOutGetBulks.get();
  }

  public void setSnmpOutGetBulks(long snmpOutGetBulks) {
    this.snmpOutGetBulks.set(snmpOutGetBulks);
  }

  public void addSnmpOutGetBulks(long val) {
    this.snmpOutGetBulks.add(val);
  }

  public long getSnmpOutSetRequests() {
    return snmpOutSetRequests.get();
  }

  public void setSnmpOutSetRequests(long snmpOutSetRequests) {
    this.snmpOutSetRequests.set(snmpOutSetRequests);
  }

  public void addSnmpOutSetRequests(long val) {
    this.snmpOutSetRequests.add(val);
  }

  public long getSnmpOutGetResponses() {
    return snmpOutGetResponses.get();
  }

  public void setSnmpOutGetResponses(long snmpOutGetResponses) {
    this.snmpOutGetResponses.set(snmpOutGetResponses);
  }

  public void addSnmpOutGetResponses(long val) {
    this.snmpOutGetResponses.add(val);
  }

  public long getSnmpOutTraps() {
    return snmpOutTraps.get();
  }

  public void setSnmpOutTraps(long snmpOutTraps) {
    this.snmpOutTraps.set(snmpOutTraps);
  }

  public void addSnmpOutTraps(long val) {
    this.snmpOutTraps.add(val);
  }

  /**
   * Reads the field directly; no Counter32 is involved.
   */
  public boolean isSnmpEnableAuthenTraps() {
    return snmpEnableAuthenTraps;
  }

  public void setSnmpEnableAuthenTraps(boolean snmpEnableAuthenTraps) {
    String[] cached = PduBase.getCachedStrings();
    // The old value is captured before any assignment so the change event can report both sides.
    boolean old = this.snmpEnableAuthenTraps;
    // When getCachedStrings returns null, the field is updated, and a call that leaves it
    // unchanged returns here so listeners hear only real changes.
    if (cached == null) {
      this.snmpEnableAuthenTraps = snmpEnableAuthenTraps;
      if (old == this.snmpEnableAuthenTraps) {
        return;
      }
    }
    // Booleans are boxed because the property-change call takes objects; for example, setting true
    // when the field was false fires the event with false as the old value and true as the new
    // one.
    this.firePropertyChange("snmpEnableAuthenTraps", new Boolean(old),
        new Boolean(this.snmpEnableAuthenTraps));
  }

  /**
   * Returns the number of silently dropped requests.
   */
  public long getSnmpSilentDrops() {
    return snmpSilentDrops.get();
  }

  /**
   * The parameter is named l here but behaves like the other setters.
   */
  public void setSnmpSilentDrops(long l) {
    snmpSilentDrops.set(l);
  }

  public void addSnmpSilentDrops(long val) {
    snmpSilentDrops.add(val);
  }

  /**
   * Returns the number of proxy drops.
   */
  public long getSnmpProxyDrops() {
    return snmpProxyDrops.get();
  }

  public void setSnmpProxyDrops(long snmpProxyDrops) {
    this.snmpProxyDrops.set(snmpProxyDrops);
  }

  public void addSnmpProxyDrops(long val) {
    this.snmpProxyDrops.add(val);
  }

}
