package com.fenbetix.agentx.pdu;

//Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            BodylessPdu

public class RemoveAgentCapsPdu extends BodylessPdu
{

	public RemoveAgentCapsPdu()
	{
		// Type 17. It inherits the header-only encoding from BodylessPdu.
		setType(17);
	}
}
