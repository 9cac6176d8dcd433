package com.fenbetix.protocol.snmp;

import java.util.Hashtable;

/** <p>
 *  Class for SNMPv2c notification/trap pdu.
 */

public class V2TrapPdu extends NotificationPdu
{
    /**
     * Maps standard trap OIDs to SNMPv1 generic trap numbers.
     */
    /* package */
    static Hashtable trapIndexes = new Hashtable();

/** <p>
 *  Creates and initializes a new V2TrapPdu instance.
 */
    /* package */ 
    V2TrapPdu(){
		super();
		// trapIndexes is static and shared. Every constructor puts the same six keys, so repeated
		// puts overwrite with equal values.
		trapIndexes.put(COLD_START, new Integer(0));
		trapIndexes.put(WARM_START, new Integer(1));
		trapIndexes.put(LINK_DOWN, new Integer(2));
		trapIndexes.put(LINK_UP, new Integer(3));
		trapIndexes.put(AUTHENTICATION_FAILURE, new Integer(4));
		trapIndexes.put(EGP_NEIGHBOR_LOSS, new Integer(5));
		// 1 is the wire version number of SNMPv2c.
		version = 1;
		// -89 is the signed byte 0xA7 (167 - 256), the SNMPv2-Trap PDU tag. getType returns it
		// whatever is set here.
		setType(-89);
    }

/** <p>
 *  Creates and initializes a new V2TrapPdu instance with given timestamp and OID.
 *
 * @param timestamp : a <code>long</code> value
 * @param oid : a <code>SnmpOID</code> value
 * @param vars varbinds 
 */
    public V2TrapPdu(long timestamp, SnmpOID oid, SnmpVarBind[] vars){
		super(timestamp, oid, vars);
		trapIndexes.put(COLD_START, new Integer(0));
		trapIndexes.put(WARM_START, new Integer(1));
		trapIndexes.put(LINK_DOWN, new Integer(2));
		trapIndexes.put(LINK_UP, new Integer(3));
		trapIndexes.put(AUTHENTICATION_FAILURE, new Integer(4));
		trapIndexes.put(EGP_NEIGHBOR_LOSS, new Integer(5));
		setType(-89);
    }

/** <p>
 *  Creates and initializes a new V2TrapPdu instance with given timestamp and OID.
 *
 * @param timestamp : a <code>long</code> value
 * @param oid : a <code>SnmpOID</code> value
 */
    public V2TrapPdu(long timestamp, SnmpOID oid){
		this(timestamp, oid, null);
    }

/** <p>
 *  Creates and initializes a new V2TrapPdu instance as a copy of the given one.
 *
 * @param pdu : a <code>V2TrapPdu</code> value
 */
    public V2TrapPdu(V2TrapPdu pdu){
		super(pdu);	
		trapIndexes.put(COLD_START, new Integer(0));
		trapIndexes.put(WARM_START, new Integer(1));
		trapIndexes.put(LINK_DOWN, new Integer(2));
		trapIndexes.put(LINK_UP, new Integer(3));
		trapIndexes.put(AUTHENTICATION_FAILURE, new Integer(4));
		trapIndexes.put(EGP_NEIGHBOR_LOSS, new Integer(5));
    }

/** <p>
 *  get pdu type and return it.
 *
 * @return a <code>int</code> value
 */
    public int getType(){
		return -89;
    }

/** <p>
 *  get pdu type name and return it.
 *
 * @return a <code>String</code> value
 */
    public String getTypeName(){
		return "V2Trap";
    }

/** <p>
 *  Default enterprise oid for converted traps.
 *
 */
    static final SnmpOID snmpTrapOid = new SnmpOID(".1.3.6.1.6.3.1.1.5");

/** <p>
 *  Converts to V1 Trap PDU.
 *
 * @return the converted V1 Trap PDU
 */
    public V1Trap toV1Pdu(){
		return toV1PduWithCommunity(getCommunity());
    }

/** <p>
 *  Converts to V1 Trap PDU with specified community name.
 *
 * @param communityName : a <code>String</code> value
 * @return the converted V1 Trap PDU
 */
    public V1Trap toV1PduWithCommunity(String communityName){
		V1Trap pdu = null;

		SnmpVarBind[] binds = getBindings();
		// A true entry means the binding is not copied into the V1 trap.
		boolean[] keeped = new boolean[binds.length];

		// Binding 1 must hold an SnmpOID and binding 0 a Counter32, or the casts here and at the
		// timestamp throw ClassCastException.
		SnmpVarBind vb = varBindList.get(1);
		SnmpOID oid = (SnmpOID)vb.getValue();
		Integer specificTrapInt = (Integer)trapIndexes.get(oid);
		int specificTrap = 0;

		if(specificTrapInt == null){
		    // Enterprise-specific trap. If the next-to-last subidentifier is 0, the last two are
		    // dropped, e.g. .1.3.6.1.4.1.9.0.5 gives enterprise .1.3.6.1.4.1.9 and specific trap
		    // 5. Otherwise only the last is dropped, e.g. .1.3.6.1.4.1.9.5 gives the same result.
		    // The OID needs at least two subidentifiers.
		    if( oid.get(oid.getLength()-2)==0 )
				pdu = new V1Trap(oid.suboid(0, oid.getLength()-2));
	    	else
				pdu = new V1Trap(oid.suboid(0, oid.getLength()-1));
	    	
			specificTrap = (int)oid.get(oid.getLength()-1);
		}

		for(int i = 0; i < binds.length; i ++){
		    // Applies only to the six standard traps, where pdu is still null. The first
		    // snmpTrapEnterprise binding supplies the enterprise and is left out of the V1 trap.
		    if( pdu == null && binds[i].getName().equals(SNMP_TRAP_ENTERPRISE) ) {
		    	// get enterprise oid
				pdu = new V1Trap((SnmpOID)binds[i].getValue());
				keeped[i] = true;
		    }
		
		    if( binds[i].getValue().getType() == 70){
		    	// Counter64 values are not copied
				keeped[i] = true;
		    }
		}
		
	    // A standard trap without an enterprise binding falls back to snmpTrapOid.
	    if (pdu == null )
	    	pdu = new V1Trap(snmpTrapOid);

		for(int i = 0; i < binds.length; i ++){
		    if( !keeped[i] )
				pdu.addVarBind( binds[i] );
		}

		pdu.setTimestamp( ((Counter32)varBindList.get(0).getValue()).longValue() );
		pdu.setCommunity( communityName );
	
		// Standard traps carry only the generic number 0-5 from the table. The specific trap is
		// set only together with generic 6.
		if( specificTrapInt != null ){
		    pdu.setGenericTrap( specificTrapInt.intValue() );
		}else{
		    pdu.setSpecificTrap( specificTrap );
		    // generic trap 6: enterprise specific
		    pdu.setGenericTrap( 6 );
		}
	
		pdu.setAgentAddress(getAgentAddress());	

		return pdu;
    }

/** <p>
 *  Copies PDU. Creates a new PDU with the same values.
 *
 * @return copy of PDU
 */
    public SnmpDataType copy() {
		return new V2TrapPdu(this);
    }

}
