package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            VarBindPdu

public class TestSetPdu extends VarBindListPdu
{

	public TestSetPdu()
	{
		// Type 8. The values to test travel as the inherited variable bindings.
		setType(8);
	}
}
