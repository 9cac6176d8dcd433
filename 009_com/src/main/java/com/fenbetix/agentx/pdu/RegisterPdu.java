/*
 * Register message of type 3; all fields and encoding come from RegistrationPdu, and the full
 * constructor passes its arguments straight through before fixing the type.
 */
package com.fenbetix.agentx.pdu;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            RegistrationPdu, ObjectId

public class RegisterPdu extends RegistrationPdu
{

	public RegisterPdu()
	{
		setType(3);
	}

	public RegisterPdu(ObjectId subtree, int range_subid, long upperBound, int priority, int timeout, String context)
	{
		super(subtree, range_subid, upperBound, priority, timeout, context);
		setType(3);
	}
}
