/*
 * Unregister message of type 4 built on the register layout. getPayloadBytes clears the timeout
 * first, so the timeout byte is always sent as zero whatever value was set.
 */
package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            RegistrationPdu, ObjectId

public class UnregisterPdu extends RegisterPdu
{

	public UnregisterPdu()
	{
		setType(4);
	}

	public UnregisterPdu(com.fenbetix.protocol.snmp.agentx.Oid subtree)
	{
		setType(4);
		setSubtree(subtree);
	}

	public UnregisterPdu(com.fenbetix.protocol.snmp.agentx.Oid subtree, int range_subid, long upperBound, int priority, int timeout, String context)
	{
		super(subtree, range_subid, upperBound, priority, timeout, context);
		setType(4);
	}

	@Override
	protected byte[] getPayloadBytes()
	{
		_timeout = 0;
		return super.getPayloadBytes();
	}
}
