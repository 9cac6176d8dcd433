package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            VarBindPdu

public class IndexDeallocatePdu extends VarBindListPdu
{

	public IndexDeallocatePdu()
	{
		// Type 15. The body is the inherited variable-binding list.
		setType(15);
	}
}
