package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            SearchRangePdu

public class GetPdu extends SearchRangeList
{

	public GetPdu()
	{
		// Type code 5 selects Get. The body is the inherited search-range list.
		setType(5);
	}
}
