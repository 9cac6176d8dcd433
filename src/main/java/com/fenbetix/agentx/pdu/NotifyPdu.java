package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            VarBindPdu

public class NotifyPdu extends VarBindListPdu
{

	public NotifyPdu()
	{
		// Type 12. The body is the inherited variable-binding list.
		setType(12);
	}
}
