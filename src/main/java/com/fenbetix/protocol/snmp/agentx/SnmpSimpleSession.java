/*
 * Builds an AgentX PDU of type TYPE_UNREGISTER on SnmpSession2's header layout, except that the
 * timeout byte is zeroed when it is encoded.
 */
package com.fenbetix.protocol.snmp.agentx;

public class SnmpSimpleSession extends SnmpSession2 {
	
	public SnmpSimpleSession() {
        
		setType(TYPE_UNREGISTER);
    }
    
    public SnmpSimpleSession(AgentXOid oid) {
        setType(TYPE_UNREGISTER);
        setTarget(oid);
    }

	public SnmpSimpleSession(AgentXOid oid, int br, long rid, int r, int timeout, String context) {
        super(oid, br, rid, r, timeout, context);
        setType(TYPE_UNREGISTER);
    }

    @Override
    protected byte[] encodeHeader2() {

        /* the timeout byte is always encoded as zero here */
        timeout = 0;
        // The field itself is set to 0, so getTimeout returns 0 after any encode.
        return super.encodeHeader2();
    }
}
