/*
 * Keeps the SNMP group statistics as named counters in one bean-style model, plus one boolean
 * switch for authentication traps. Each counter is created against this model with its property
 * name and a start value of zero, and is reached through a get, set and add trio that hands the
 * call straight to that counter. The boolean lives in a plain field, and its setter reports real
 * changes through the property-change support inherited from PropertySupport. The constructor only
 * checks logging setup, so the counters are ready once field initialisation completes.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

/**
 * A simple model holding the SNMP group counters.
 */
public class SnmpMibCounters extends PropertySupport
{
	/**
	 * Each counter is given this model as owner, the same name its accessors use, and zero as its
	 * start value; every counter field below is built the same way.
	 */
	Counter322 snmpInPkts = new Counter322(this, "snmpInPkts", 0L);
	Counter322 snmpOutPkts = new Counter322(this, "snmpOutPkts", 0L);
	Counter322 snmpInBadVersions = new Counter322(this, "snmpInBadVersions", 0L);
	Counter322 snmpInBadCommunityNames = new Counter322(this,
			"snmpInBadCommunityNames", 0L);
	Counter322 snmpInBadCommunityUses = new Counter322(this,
			"snmpInBadCommunityUses", 0L);
	Counter322 snmpInASNParseErrs = new Counter322(this, "snmpInASNParseErrs",
			0L);
	Counter322 snmpInTooBigs = new Counter322(this, "snmpInTooBigs", 0L);
	Counter322 snmpInNoSuchNames = new Counter322(this, "snmpInNoSuchNames", 0L);
	Counter322 snmpInBadValues = new Counter322(this, "snmpInBadValues", 0L);
	Counter322 snmpInReadOnlys = new Counter322(this, "snmpInReadOnlys", 0L);
	Counter322 snmpInGenErrs = new Counter322(this, "snmpInGenErrs", 0L);
	Counter322 snmpInTotalReqVars = new Counter322(this, "snmpInTotalReqVars",
			0L);
	Counter322 snmpInTotalSetVars = new Counter322(this, "snmpInTotalSetVars",
			0L);
	Counter322 snmpInGetRequests = new Counter322(this, "snmpInGetRequests", 0L);
	Counter322 snmpInGetNexts = new Counter322(this, "snmpInGetNexts", 0L);
	Counter322 snmpInGetBulks = new Counter322(this, "snmpInGetBulks", 0L);
	Counter322 snmpInSetRequests = new Counter322(this, "snmpInSetRequests", 0L);
	Counter322 snmpInGetResponses = new Counter322(this, "snmpInGetResponses",
			0L);
	Counter322 snmpInTraps = new Counter322(this, "snmpInTraps", 0L);
	Counter322 snmpOutTooBigs = new Counter322(this, "snmpOutTooBigs", 0L);
	Counter322 snmpOutNoSuchNames = new Counter322(this, "snmpOutNoSuchNames",
			0L);
	Counter322 snmpOutBadValues = new Counter322(this, "snmpOutBadValues", 0L);
	Counter322 snmpOutGenErrs = new Counter322(this, "snmpOutGenErrs", 0L);
	Counter322 snmpOutGetRequests = new Counter322(this, "snmpOutGetRequests", 0L);
	Counter322 snmpOutGetNexts = new Counter322(this, "snmpOutGetNexts", 0L);
	Counter322 snmpOutGetBulks = new Counter322(this, "snmpOutGetBulks", 0L);
	Counter322 snmpOutSetRequests = new Counter322(this, "snmpOutSetRequests",
			0L);
	Counter322 snmpOutGetResponses = new Counter322(this, "snmpOutGetResponses",
			0L);
	Counter322 snmpOutTraps = new Counter322(this, "snmpOutTraps", 0L);
	Counter322 snmpSilentDrops = new Counter322(this, "snmpSilentDrops", 0L);
	Counter322 snmpProxyDrops = new Counter322(this, "snmpProxyDrops", 0L);
	/**
	 * Unlike the statistics, this flag is not wrapped in a counter; it defaults to false and its
	 * own setter raises the property-change event.
	 */
	boolean snmpEnableAuthenTraps;

	/**
	 * When AgentConfig has no loggers yet, Logger2 is set up with a two-element array whose
	 * entries are both null.
	 */
	public SnmpMibCounters()
	{
		// The logger array is only tested for null here; its entries are not read.
		Logger2[] lgs = AgentConfig.getLoggers();
		if (lgs == null)
		{
			Logger2.setFlags(new String[2]);
		}
	}

	/**
	 * The result comes straight from the counter's get; this model keeps no copy of the value, so
	 * the counter alone decides what is returned.
	 */
	public long getSnmpInPkts()
	{
		return snmpInPkts.get();
	}

	/**
	 * Writes through the counter's set instead of assigning a field, so whatever the counter does
	 * on set also happens here.
	 */
	public void setSnmpInPkts(long val)
	{
		snmpInPkts.set(val);
	}

	/**
	 * Hands the amount to the counter's add in one call, so a caller does not need to read the
	 * value and set it back.
	 */
	public void addSnmpInPkts(long val)
	{
		snmpInPkts.add(val);
	}

	/**
	 * Same get, set and add delegation as the incoming packet trio, here for the outgoing packet
	 * counter.
	 */
	public long getSnmpOutPkts()
	{
		return snmpOutPkts.get();
	}

	public void setSnmpOutPkts(long val)
	{
		snmpOutPkts.set(val);
	}

	public void addSnmpOutPkts(long val)
	{
		snmpOutPkts.add(val);
	}

	/**
	 * The incoming error counters from here on all follow that delegation pattern, each to its own
	 * field.
	 */
	public long getSnmpInBadVersions()
	{
		return snmpInBadVersions.get();
	}

	public void setSnmpInBadVersions(long val)
	{
		snmpInBadVersions.set(val);
	}

	public void addSnmpInBadVersions(long val)
	{
		snmpInBadVersions.add(val);
	}

	public long getSnmpInBadCommunityNames()
	{
		return snmpInBadCommunityNames.get();
	}

	public void setSnmpInBadCommunityNames(long val)
	{
		snmpInBadCommunityNames.set(val);
	}

	public void addSnmpInBadCommunityNames(long val)
	{
		snmpInBadCommunityNames.add(val);
	}

	public long getSnmpInBadCommunityUses()
	{
		return snmpInBadCommunityUses.get();
	}

	public void setSnmpInBadCommunityUses(long val)
	{
		snmpInBadCommunityUses.set(val);
	}

	public void addSnmpInBadCommunityUses(long val)
	{
		snmpInBadCommunityUses.add(val);
	}

	/**
	 * Like the other accessors, this reads only its own counter; no total is computed across
	 * counters in this model.
	 */
	public long getSnmpInASNParseErrs()
	{
		return snmpInASNParseErrs.get();
	}

	public void setSnmpInASNParseErrs(long val)
	{
		snmpInASNParseErrs.set(val);
	}

	public void addSnmpInASNParseErrs(long val)
	{
		snmpInASNParseErrs.add(val);
	}

	public long getSnmpInTooBigs()
	{
		return snmpInTooBigs.get();
	}

	public void setSnmpInTooBigs(long val)
	{
		snmpInTooBigs.set(val);
	}

	public void addSnmpInTooBigs(long val)
	{
		snmpInTooBigs.add(val);
	}

	public long getSnmpInNoSuchNames()
	{
		return snmpInNoSuchNames.get();
	}

	public void setSnmpInNoSuchNames(long val)
	{
		snmpInNoSuchNames.set(val);
	}

	public void addSnmpInNoSuchNames(long val)
	{
		snmpInNoSuchNames.add(val);
	}

	public long getSnmpInBadValues()
	{
		return snmpInBadValues.get();
	}

	public void setSnmpInBadValues(long val)
	{
		snmpInBadValues.set(val);
	}

	public void addSnmpInBadValues(long val)
	{
		snmpInBadValues.add(val);
	}

	public long getSnmpInReadOnlys()
	{
		return snmpInReadOnlys.get();
	}

	public void setSnmpInReadOnlys(long val)
	{
		snmpInReadOnlys.set(val);
	}

	public void addSnmpInReadOnlys(long val)
	{
		snmpInReadOnlys.add(val);
	}

	public long getSnmpInGenErrs()
	{
		return snmpInGenErrs.get();
	}

	public void setSnmpInGenErrs(long val)
	{
		snmpInGenErrs.set(val);
	}

	public void addSnmpInGenErrs(long val)
	{
		snmpInGenErrs.add(val);
	}

	/**
	 * The variable totals use the same three delegating methods as the packet counters.
	 */
	public long getSnmpInTotalReqVars()
	{
		return snmpInTotalReqVars.get();
	}

	public void setSnmpInTotalReqVars(long val)
	{
		snmpInTotalReqVars.set(val);
	}

	public void addSnmpInTotalReqVars(long val)
	{
		snmpInTotalReqVars.add(val);
	}

	public long getSnmpInTotalSetVars()
	{
		return snmpInTotalSetVars.get();
	}

	public void setSnmpInTotalSetVars(long val)
	{
		snmpInTotalSetVars.set(val);
	}

	public void addSnmpInTotalSetVars(long val)
	{
		snmpInTotalSetVars.add(val);
	}

	/**
	 * Incoming request counters by request type, each with its own get, set and add.
	 */
	public long getSnmpInGetRequests()
	{
		return snmpInGetRequests.get();
	}

	public void setSnmpInGetRequests(long val)
	{
		snmpInGetRequests.set(val);
	}

	public void addSnmpInGetRequests(long val)
	{
		snmpInGetRequests.add(val);
	}

	public long getSnmpInGetNexts()
	{
		return snmpInGetNexts.get();
	}

	public void setSnmpInGetNexts(long val)
	{
		snmpInGetNexts.set(val);
	}

	public void addSnmpInGetNexts(long val)
	{
		snmpInGetNexts.add(val);
	}

	public long getSnmpInGetBulks()
	{
		return snmpInGetBulks.get();
	}

	public void setSnmpInGetBulks(long val)
	{
		snmpInGetBulks.set(val);
	}

	public void addSnmpInGetBulks(long val)
	{
		snmpInGetBulks.add(val);
	}

	public long getSnmpInSetRequests()
	{
		return snmpInSetRequests.get();
	}

	public void setSnmpInSetRequests(long val)
	{
		snmpInSetRequests.set(val);
	}

	public void addSnmpInSetRequests(long val)
	{
		snmpInSetRequests.add(val);
	}

	public long getSnmpInGetResponses()
	{
		return snmpInGetResponses.get();
	}

	public void setSnmpInGetResponses(long val)
	{
		snmpInGetResponses.set(val);
	}

	public void addSnmpInGetResponses(long val)
	{
		snmpInGetResponses.add(val);
	}

	public long getSnmpInTraps()
	{
		return snmpInTraps.get();
	}

	public void setSnmpInTraps(long val)
	{
		snmpInTraps.set(val);
	}

	public void addSnmpInTraps(long val)
	{
		snmpInTraps.add(val);
	}

	/**
	 * Outgoing error counters begin here, again one delegating trio per counter.
	 */
	public long getSnmpOutTooBigs()
	{
		return snmpOutTooBigs.get();
	}

	public void setSnmpOutTooBigs(long val)
	{
		snmpOutTooBigs.set(val);
	}

	public void addSnmpOutTooBigs(long val)
	{
		snmpOutTooBigs.add(val);
	}

	public long getSnmpOutNoSuchNames()
	{
		return snmpOutNoSuchNames.get();
	}

	public void setSnmpOutNoSuchNames(long val)
	{
		snmpOutNoSuchNames.set(val);
	}

	public void addSnmpOutNoSuchNames(long val)
	{
		snmpOutNoSuchNames.add(val);
	}

	public long getSnmpOutBadValues()
	{
		return snmpOutBadValues.get();
	}

	public void setSnmpOutBadValues(long val)
	{
		snmpOutBadValues.set(val);
	}

	public void addSnmpOutBadValues(long val)
	{
		snmpOutBadValues.add(val);
	}

	public long getSnmpOutGenErrs()
	{
		return snmpOutGenErrs.get();
	}

	public void setSnmpOutGenErrs(long val)
	{
		snmpOutGenErrs.set(val);
	}

	public void addSnmpOutGenErrs(long val)
	{
		snmpOutGenErrs.add(val);
	}

	/**
	 * Outgoing request counters by request type, matching the incoming ones above.
	 */
	public long getSnmpOutGetRequests()
	{
		return snmpOutGetRequests.get();
	}

	public void setSnmpOutGetRequests(long val)
	{
		snmpOutGetRequests.set(val);
	}

	public void addSnmpOutGetRequests(long val)
	{
		snmpOutGetRequests.add(val);
	}

	public long getSnmpOutGetNexts()
	{
		return snmpOutGetNexts.get();
	}

	public void setSnmpOutGetNexts(long val)
	{
		snmpOutGetNexts.set(val);
	}

	public void addSnmpOutGetNexts(long val)
	{
		snmpOutGetNexts.add(val);
	}

	public long getSnmpOutGetBulks()
	{
		return snmpOutGetBulks.get();
	}

	public void setSnmpOutGetBulks(long val)
	{
		snmpOutGetBulks.set(val);
	}

	public void addSnmpOutGetBulks(long val)
	{
		snmpOutGetBulks.add(val);
	}

	public long getSnmpOutSetRequests()
	{
		return snmpOutSetRequests.get();
	}

	public void setSnmpOutSetRequests(long val)
	{
		snmpOutSetRequests.set(val);
	}

	public void addSnmpOutSetRequests(long val)
	{
		snmpOutSetRequests.add(val);
	}

	public long getSnmpOutGetResponses()
	{
		return snmpOutGetResponses.get();
	}

	public void setSnmpOutGetResponses(long val)
	{
		snmpOutGetResponses.set(val);
	}

	public void addSnmpOutGetResponses(long val)
	{
		snmpOutGetResponses.add(val);
	}

	public long getSnmpOutTraps()
	{
		return snmpOutTraps.get();
	}

	public void setSnmpOutTraps(long val)
	{
		snmpOutTraps.set(val);
	}

	public void addSnmpOutTraps(long val)
	{
		snmpOutTraps.add(val);
	}
	
	/**
	 * Returns the field directly; no counter is involved.
	 */
	public boolean isSnmpEnableAuthenTraps()
	{
		return snmpEnableAuthenTraps;
	}

	public void setSnmpEnableAuthenTraps(boolean snmpEnableAuthenTraps)
	{
		AgentConfig.getLoggers();
		// The old value is captured before the field is overwritten so the event can carry both
		// values.
		boolean oldValue = this.snmpEnableAuthenTraps;
		this.snmpEnableAuthenTraps = snmpEnableAuthenTraps;
		// Example: false to true passes this check and fires with (false, true); a second call
		// with true finds old and new equal and returns here, so listeners only hear of real
		// changes.
		if (oldValue == this.snmpEnableAuthenTraps)
		{
			return;
		}
		// Both values are boxed because the event carries them as objects.
		firePropertyChange("snmpEnableAuthenTraps", new Boolean(oldValue),
				new Boolean(this.snmpEnableAuthenTraps));
	}

	/**
	 * Silent drops follow the same delegation as the other counters.
	 */
	public long getSnmpSilentDrops()
	{
		return snmpSilentDrops.get();
	}
	
	public void setSnmpSilentDrops(long val)
	{
		snmpSilentDrops.set(val);
	}

	public void addSnmpSilentDrops(long val)
	{
		snmpSilentDrops.add(val);
	}

	/**
	 * Proxy drops use the same get, set and add delegation, completing the counters declared at
	 * the top.
	 */
	public long getSnmpProxyDrops()
	{
		return snmpProxyDrops.get();
	}
	
	public void setSnmpProxyDrops(long val)
	{
		snmpProxyDrops.set(val);
	}

	public void addSnmpProxyDrops(long val)
	{
		snmpProxyDrops.add(val);
	}
}
