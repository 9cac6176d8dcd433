package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            BodylessPdu

public class PingPdu extends BodylessPdu
{

	public PingPdu()
	{
		// Type 13. It has no body, so only the header is produced.
		setType(13);
	}
}
