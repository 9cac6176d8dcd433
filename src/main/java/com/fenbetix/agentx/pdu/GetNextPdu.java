package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            SearchRangePdu

public class GetNextPdu extends SearchRangeList
{

	public GetNextPdu()
	{
		// Type code 6 selects GetNext. Subclasses such as GetBulkPdu replace it after this runs.
		setType(6);
	}
}
