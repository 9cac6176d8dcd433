package com.fenbetix.session;

/**
 * What a session hands to its listeners: a received PDU or trap, a sub-agent event or an error.
 */
public interface SubagentEventInfo
{
	/**
	 * @return the kind of event, e.g. 320 for an SNMP PDU
	 */
	public int getType();
}
