package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            SnmpPdu

public class UndoSetPdu extends SnmpPdu
{

	public UndoSetPdu()
	{
		// Type 10 with an empty payload.
		setType(10);
		setPayloadLength(0L);
	}
}
