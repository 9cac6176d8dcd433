package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            GetNextPdu

public class GetBulkPdu extends GetNextPdu
{

	public GetBulkPdu()
	{
		// Runs after GetNextPdu's constructor, so 7 overwrites the inherited type 6.
		setType(7);
	}
}
