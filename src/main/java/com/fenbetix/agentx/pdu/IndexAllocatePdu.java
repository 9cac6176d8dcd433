package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            VarBindPdu

public class IndexAllocatePdu extends VarBindListPdu
{

	public IndexAllocatePdu()
	{
		// Both index flags start cleared before type 14 is set.
		_isNewIndex = false;
		_isAnyIndex = false;
		setType(14);
	}
}
