/*
 * Holds the SNMP group statistics as Counter objects plus the enableAuthenTraps flag, and exposes
 * get, set and add accessors for them. Each counter accessor only forwards to its Counter, so
 * storage and any change notification follow Counter's rules. Listeners are added through the
 * inherited ObservableCounters methods, and setEnableAuthenTraps reaches them through
 * firePropertyChange.
 */
package com.fenbetix.protocol.snmp;

import com.bratavik.server.msp.Command;

/**
 * Counters of the SNMP group.
 */
public class SnmpMibCounters extends ObservableCounters
{
	/**
	 * Each Counter is given this object, an snmp-prefixed name string and 0L; this group covers
	 * incoming traffic.
	 */
	Counter inPkts = new Counter(this, "snmpInPkts", 0L);
	Counter outPkts = new Counter(this, "snmpOutPkts", 0L);
	Counter inBadVersions = new Counter(this, "snmpInBadVersions", 0L);
	Counter inBadCommunityNames = new Counter(this, "snmpInBadCommunityNames",
			0L);
	Counter inBadCommunityUses = new Counter(this, "snmpInBadCommunityUses", 0L);
	Counter inASNParseErrs = new Counter(this, "snmpInASNParseErrs", 0L);
	Counter inTooBigs = new Counter(this, "snmpInTooBigs", 0L);
	Counter inNoSuchNames = new Counter(this, "snmpInNoSuchNames", 0L);
	Counter inBadValues = new Counter(this, "snmpInBadValues", 0L);
	Counter inReadOnlys = new Counter(this, "snmpInReadOnlys", 0L);
	Counter inGenErrs = new Counter(this, "snmpInGenErrs", 0L);
	Counter inTotalReqVars = new Counter(this, "snmpInTotalReqVars", 0L);
	Counter inTotalSetVars = new Counter(this, "snmpInTotalSetVars", 0L);
	Counter inGetRequests = new Counter(this, "snmpInGetRequests", 0L);
	Counter inGetNexts = new Counter(this, "snmpInGetNexts", 0L);
	Counter inGetBulks = new Counter(this, "snmpInGetBulks", 0L);
	Counter inSetRequests = new Counter(this, "snmpInSetRequests", 0L);
	Counter inGetResponses = new Counter(this, "snmpInGetResponses", 0L);
	Counter inTraps = new Counter(this, "snmpInTraps", 0L);
	/**
	 * Outgoing counterparts of the incoming error and request counters above.
	 */
	Counter outTooBigs = new Counter(this, "snmpOutTooBigs", 0L);
	Counter outNoSuchNames = new Counter(this, "snmpOutNoSuchNames", 0L);
	Counter outBadValues = new Counter(this, "snmpOutBadValues", 0L);
	Counter outGenErrs = new Counter(this, "snmpOutGenErrs", 0L);
	Counter outGetRequests = new Counter(this, "snmpOutGetRequests", 0L);
	Counter outGetNexts = new Counter(this, "snmpOutGetNexts", 0L);
	Counter outGetBulks = new Counter(this, "snmpOutGetBulks", 0L);
	Counter outSetRequests = new Counter(this, "snmpOutSetRequests", 0L);
	Counter outGetResponses = new Counter(this, "snmpOutGetResponses", 0L);
	Counter outTraps = new Counter(this, "snmpOutTraps", 0L);
	/**
	 * Drop counters, whose accessors sit at the end of the class.
	 */
	Counter silentDrops = new Counter(this, "snmpSilentDrops", 0L);
	Counter proxyDrops = new Counter(this, "snmpProxyDrops", 0L);
	/**
	 * A plain boolean rather than a Counter, so its setter has to raise the change event itself.
	 */
	boolean enableAuthenTraps;

	/**
	 * Read, replace and add for inPkts, all forwarded to the inPkts Counter.
	 */
	public long getInPkts()
	{
		return inPkts.get();
	}

	public void setInPkts(long value)
	{
		inPkts.set(value);
	}

	public void addInPkts(long value)
	{
		inPkts.add(value);
	}

	/**
	 * Accessors for outPkts; set passes the value to Counter.set, add to Counter.add.
	 */
	public long getOutPkts()
	{
		return outPkts.get();
	}

	public void setOutPkts(long value)
	{
		outPkts.set(value);
	}

	public void addOutPkts(long value)
	{
		outPkts.add(value);
	}

	/**
	 * Forwards to the inBadVersions Counter.
	 */
	public long getInBadVersions()
	{
		return inBadVersions.get();
	}

	public void setInBadVersions(long value)
	{
		inBadVersions.set(value);
	}

	public void addInBadVersions(long value)
	{
		inBadVersions.add(value);
	}

	/**
	 * Forwards to the inBadCommunityNames Counter.
	 */
	public long getInBadCommunityNames()
	{
		return inBadCommunityNames.get();
	}

	public void setInBadCommunityNames(long value)
	{
		inBadCommunityNames.set(value);
	}

	public void addInBadCommunityNames(long value)
	{
		inBadCommunityNames.add(value);
	}

	/**
	 * Forwards to the inBadCommunityUses Counter.
	 */
	public long getInBadCommunityUses()
	{
		return inBadCommunityUses.get();
	}

	public void setInBadCommunityUses(long value)
	{
		inBadCommunityUses.set(value);
	}

	public void addInBadCommunityUses(long value)
	{
		inBadCommunityUses.add(value);
	}

	/**
	 * Forwards to the inASNParseErrs Counter.
	 */
	public long getInASNParseErrs()
	{
		return inASNParseErrs.get();
	}

	public void setInASNParseErrs(long value)
	{
		inASNParseErrs.set(value);
	}

	public void addInASNParseErrs(long value)
	{
		inASNParseErrs.add(value);
	}

	/**
	 * Accessors for the incoming tooBig counter.
	 */
	public long getInTooBigs()
	{
		return inTooBigs.get();
	}

	public void setInTooBigs(long value)
	{
		inTooBigs.set(value);
	}

	public void addInTooBigs(long value)
	{
		inTooBigs.add(value);
	}

	/**
	 * Accessors for the incoming noSuchName counter.
	 */
	public long getInNoSuchNames()
	{
		return inNoSuchNames.get();
	}

	public void setInNoSuchNames(long value)
	{
		inNoSuchNames.set(value);
	}

	public void addInNoSuchNames(long value)
	{
		inNoSuchNames.add(value);
	}

	/**
	 * Accessors for the incoming badValue counter.
	 */
	public long getInBadValues()
	{
		return inBadValues.get();
	}

	public void setInBadValues(long value)
	{
		inBadValues.set(value);
	}

	public void addInBadValues(long value)
	{
		inBadValues.add(value);
	}

	/**
	 * Accessors for the incoming readOnly counter.
	 */
	public long getInReadOnlys()
	{
		return inReadOnlys.get();
	}

	public void setInReadOnlys(long value)
	{
		inReadOnlys.set(value);
	}

	public void addInReadOnlys(long value)
	{
		inReadOnlys.add(value);
	}

	/**
	 * Accessors for the incoming genErr counter.
	 */
	public long getInGenErrs()
	{
		return inGenErrs.get();
	}

	public void setInGenErrs(long value)
	{
		inGenErrs.set(value);
	}

	public void addInGenErrs(long value)
	{
		inGenErrs.add(value);
	}

	/**
	 * Accessors for inTotalReqVars, forwarded to its Counter.
	 */
	public long getInTotalReqVars()
	{
		return inTotalReqVars.get();
	}

	public void setInTotalReqVars(long value)
	{
		inTotalReqVars.set(value);
	}

	public void addInTotalReqVars(long value)
	{
		inTotalReqVars.add(value);
	}

	/**
	 * Accessors for inTotalSetVars, forwarded to its Counter.
	 */
	public long getInTotalSetVars()
	{
		return inTotalSetVars.get();
	}

	public void setInTotalSetVars(long value)
	{
		inTotalSetVars.set(value);
	}

	public void addInTotalSetVars(long value)
	{
		inTotalSetVars.add(value);
	}

	/**
	 * Accessors for the incoming get request counter.
	 */
	public long getInGetRequests()
	{
		return inGetRequests.get();
	}

	public void setInGetRequests(long value)
	{
		inGetRequests.set(value);
	}

	public void addInGetRequests(long value)
	{
		inGetRequests.add(value);
	}

	/**
	 * Accessors for the incoming get-next counter.
	 */
	public long getInGetNexts()
	{
		return inGetNexts.get();
	}

	public void setInGetNexts(long value)
	{
		inGetNexts.set(value);
	}

	public void addInGetNexts(long value)
	{
		inGetNexts.add(value);
	}

	/**
	 * Accessors for the incoming get-bulk counter.
	 */
	public long getInGetBulks()
	{
		return inGetBulks.get();
	}

	public void setInGetBulks(long value)
	{
		inGetBulks.set(value);
	}

	public void addInGetBulks(long value)
	{
		inGetBulks.add(value);
	}

	/**
	 * Accessors for the incoming set request counter.
	 */
	public long getInSetRequests()
	{
		return inSetRequests.get();
	}

	public void setInSetRequests(long value)
	{
		inSetRequests.set(value);
	}

	public void addInSetRequests(long value)
	{
		inSetRequests.add(value);
	}

	/**
	 * Accessors for the incoming response counter.
	 */
	public long getInGetResponses()
	{
		return inGetResponses.get();
	}

	public void setInGetResponses(long value)
	{
		inGetResponses.set(value);
	}

	public void addInGetResponses(long value)
	{
		inGetResponses.add(value);
	}

	/**
	 * Accessors for the incoming trap counter.
	 */
	public long getInTraps()
	{
		return inTraps.get();
	}

	public void setInTraps(long value)
	{
		inTraps.set(value);
	}

	public void addInTraps(long value)
	{
		inTraps.add(value);
	}

	/**
	 * Accessors for the outgoing tooBig counter.
	 */
	public long getOutTooBigs()
	{
		return outTooBigs.get();
	}

	public void setOutTooBigs(long value)
	{
		outTooBigs.set(value);
	}

	public void addOutTooBigs(long value)
	{
		outTooBigs.add(value);
	}

	/**
	 * Accessors for the outgoing noSuchName counter.
	 */
	public long getOutNoSuchNames()
	{
		return outNoSuchNames.get();
	}

	public void setOutNoSuchNames(long value)
	{
		outNoSuchNames.set(value);
	}

	public void addOutNoSuchNames(long value)
	{
		outNoSuchNames.add(value);
	}

	/**
	 * Accessors for the outgoing badValue counter.
	 */
	public long getOutBadValues()
	{
		return outBadValues.get();
	}

	public void setOutBadValues(long value)
	{
		outBadValues.set(value);
	}

	public void addOutBadValues(long value)
	{
		outBadValues.add(value);
	}

	/**
	 * Accessors for the outgoing genErr counter.
	 */
	public long getOutGenErrs()
	{
		return outGenErrs.get();
	}

	public void setOutGenErrs(long value)
	{
		outGenErrs.set(value);
	}

	public void addOutGenErrs(long value)
	{
		outGenErrs.add(value);
	}

	/**
	 * Accessors for the outgoing get request counter.
	 */
	public long getOutGetRequests()
	{
		return outGetRequests.get();
	}

	public void setOutGetRequests(long value)
	{
		outGetRequests.set(value);
	}

	public void addOutGetRequests(long value)
	{
		outGetRequests.add(value);
	}

	/**
	 * Accessors for the outgoing get-next counter.
	 */
	public long getOutGetNexts()
	{
		return outGetNexts.get();
	}

	public void setOutGetNexts(long value)
	{
		outGetNexts.set(value);
	}

	public void addOutGetNexts(long value)
	{
		outGetNexts.add(value);
	}

	/**
	 * Accessors for the outgoing get-bulk counter.
	 */
	public long getOutGetBulks()
	{
		return outGetBulks.get();
	}

	public void setOutGetBulks(long value)
	{
		outGetBulks.set(value);
	}

	public void addOutGetBulks(long value)
	{
		outGetBulks.add(value);
	}

	/**
	 * Accessors for the outgoing set request counter.
	 */
	public long getOutSetRequests()
	{
		return outSetRequests.get();
	}

	public void setOutSetRequests(long value)
	{
		outSetRequests.set(value);
	}

	public void addOutSetRequests(long value)
	{
		outSetRequests.add(value);
	}

	/**
	 * Accessors for the outgoing response counter.
	 */
	public long getOutGetResponses()
	{
		return outGetResponses.get();
	}

	public void setOutGetResponses(long value)
	{
		outGetResponses.set(value);
	}

	public void addOutGetResponses(long value)
	{
		outGetResponses.add(value);
	}

	/**
	 * Accessors for the outgoing trap counter.
	 */
	public long getOutTraps()
	{
		return outTraps.get();
	}

	public void setOutTraps(long value)
	{
		outTraps.set(value);
	}

	public void addOutTraps(long value)
	{
		outTraps.add(value);
	}

	/**
	 * Returns the flag field directly, with no Counter involved.
	 */
	public boolean isEnableAuthenTraps()
	{
		return enableAuthenTraps;
	}

	/**
	 * Old and new values are compared first, so assigning the current value raises no event.
	 * Beyond that, firePropertyChange returns early when no listener was ever added.
	 */
	public void setEnableAuthenTraps(boolean value)
	{
		boolean oldValue = enableAuthenTraps;
		enableAuthenTraps = value;

		if (oldValue!=enableAuthenTraps)
			firePropertyChange("snmpEnableAuthenTraps", new Boolean(oldValue),
					new Boolean(enableAuthenTraps));
	}

	/**
	 * When BuildFlags.enabled is set, each construction increments the static Command.counter;
	 * otherwise only the field initialisers run.
	 */
	public SnmpMibCounters()
	{
		if (BuildFlags.enabled)
			Command.counter++;
	}

	/**
	 * Forwards to the silentDrops Counter; the parameter shadows the field, hence this.
	 */
	public long getSilentDrops()
	{
		return silentDrops.get();
	}

	public void setSilentDrops(long silentDrops)
	{
		this.silentDrops.set(silentDrops);
	}

	public void addSilentDrops(long value)
	{
		this.silentDrops.add(value);
	}

	/**
	 * Forwards to the proxyDrops Counter; the parameter shadows the field, hence this.
	 */
	public long getProxyDrops()
	{
		return proxyDrops.get();
	}

	public void setProxyDrops(long proxyDrops)
	{
		this.proxyDrops.set(proxyDrops);
	}

	public void addProxyDrops(long value)
	{
		this.proxyDrops.add(value);
	}
}
