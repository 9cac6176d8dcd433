package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            VarBindPdu

public class AddAgentCapsPdu extends VarBindListPdu
{

	public AddAgentCapsPdu()
	{
		// Type 16. The body is the variable-binding list from VarBindPdu.
		setType(16);
	}
}
