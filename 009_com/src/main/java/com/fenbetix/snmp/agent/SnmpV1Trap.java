package com.fenbetix.snmp.agent;

import java.net.InetAddress;
import java.net.UnknownHostException;

import com.fenbetix.util.IntHashtable;
import com.fenbetix.util.Logger;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.TimeSpan;

/**
 * SNMP_VERSION_1 Trap packet.
 *
 */
public class SnmpV1Trap extends Pdu implements SnmpValue
{

    /**
     * Not copied by the copy constructor below. A copy shares the same enterprise Oid instance as
     * the source.
     */
    Oid _enterprise;
    IpAddress _agentAddr = DEFAULT_ADDRESS;
    /*
     * Address of the host the trap packet was received from.
     */
    InetAddress _packetAddr;
    int _generic = 0;
    int _specific = 0;
    long _timestamp = 0;
    String _community;

    /**
     * Set once by the static block below when the class loads. Every new trap starts with this as
     * its agent address.
     */
    static IpAddress DEFAULT_ADDRESS = null;
    static
    {
        try
        {
            DEFAULT_ADDRESS =
                new IpAddress(InetAddress.getLocalHost().getAddress());
        }
        catch (UnknownHostException e)
        {
            Logger.error(e);
            DEFAULT_ADDRESS = new IpAddress("0.0.0.0");
        }
    }

    /**
     * Fields keep their defaults: enterprise null, generic, specific and timestamp 0, and agent
     * address DEFAULT_ADDRESS.
     */
    SnmpV1Trap()
    {
    }

    /**
     * Creates a Trap object based on a given enterprise id.
     *
     * @param enterprise the SNMP enterprise id
     */
    public SnmpV1Trap(Oid enterprise)
    {
        this();
        // Stores a new Oid built from the argument rather than the argument itself.
        _enterprise = new Oid(enterprise);
    }

    /**
     * Creates a Trap object based on a given enterprise id.
     *
     * @param enterprise the SNMP enterprise id <b>in OID string format</b>
     */
    public SnmpV1Trap(String enterprise)
    {
        this(new Oid(enterprise));
    }

    /**
     * Copy constructs a Trap object.
     *
     * @param cd a SnmpV1Trap object to be copied
     */
    public SnmpV1Trap(SnmpV1Trap cd)
    {
        super(cd);
        // The enterprise and agent address are shared by reference, and only the community is
        // cloned. The sender address (_packetAddr) is not carried over, so a copy returns null
        // from getTrapSenderIpAddress.
        this._enterprise = cd._enterprise;
        this._agentAddr = cd._agentAddr;
        this._generic = cd._generic;
        this._specific = cd._specific;
        this._timestamp = cd._timestamp;
        this._community = StringUtil.cloneString(cd._community);
    }

    /**
     * Decodes a SnmpV1Trap object from the given byte array.
     *
     * @param handle byte array containing SNMP trap data
     * @param offset the starting offset of the array
     * @return the decoded SnmpV1Trap
     */
    public static SnmpV1Trap decodeV1Trap(byte[] handle, int offset) throws
        AsnException
    {
        BerDecoder dec = new BerDecoder(handle, offset);
        return (SnmpV1Trap) dec.decodeMessage(false);
    }

    /**
     * Encodes a SnmpV1Trap object.
     *
     * @param v1 a SnmpV1Trap object to be encoded
     * @return a byte array contains encoded SnmpV1Trap
     */
    public static byte[] encodeV1Trap(SnmpV1Trap v1) throws SnmpException
    {
        byte[] b;
        int len;
        BerEncoder enc = new BerEncoder();
        enc.writeCommunityTrap(v1, v1.getCommunity());
        // The encoder's buffer can be longer than the data written. Only the first getLength()
        // bytes are copied into the returned array.
        b = enc.toByteArray();
        len = enc.getLength();
        byte[] result = new byte[len];
        System.arraycopy(b, 0, result, 0, len);
        return result;
    }

    /**
     * Returns enterprise field.
     */
    public Oid getEnterprise()
    {
        return _enterprise;
    }

    /**
     * sets enterprise field.
     */
    public void setEnterprise(Oid oid)
    {
        _enterprise = new Oid(oid);
    }

    /**
     * sets enterprise field with OID string format.
     */
    public void setEnterprise(String oid)
    {
        _enterprise = new Oid(oid);
    }

    /**
     * Returns the ip address field.
     * @return the agent address of this trap message.
     */
    public IpAddress getIpAddress()
    {
        return _agentAddr;
    }

    /**
     * Gets IP address of the host that sent this trap.
     */
    public InetAddress getTrapSenderIpAddress()
    {
        return _packetAddr;
    }

    public void setTrapSenderIpAddress(InetAddress address)
    {
        _packetAddr = address;
    }

    /**
     * Sets an IpAddress object as the address.
     */
    public void setIpAddress(IpAddress ipAddress)
    {
        _agentAddr = ipAddress;
    }

    /**
     * sets ip address with string format.
     */
    public void setIpAddress(String addr)
    {
        // A string that fails validation does not throw. It leaves a default-constructed IpAddress
        // instead.
        if (IpAddress.isValidIpAddress(addr))
        {
            _agentAddr = new IpAddress(addr);
        }
        else
        {
            _agentAddr = new IpAddress();
        }
    }

    /**
     * sets ip address with java.net.InetAddress object.
     */
    public void setIpAddress(InetAddress addr)
    {
        byte[] b = addr.getAddress();

        // Only 4-byte (IPv4) addresses are kept. A 16-byte IPv6 address falls back to a
        // default-constructed IpAddress.
        if (b == null || b.length != 4)
        {
            _agentAddr = new IpAddress();
        }
        else
        {
            _agentAddr = new IpAddress(addr.getHostAddress());
        }
    }

    public static final int COLD_START_TRAP = 0;
    public static final int WARM_START_TRAP = 1;
    public static final int LINK_DOWN_TRAP = 2;
    public static final int LINK_UP_TRAP = 3;
    public static final int AUTHENTICATION_FAILURE_TRAP = 4;
    public static final int EGPNEIGHBOR_LOSS_TRAP = 5;

    /**
     * Returns general type field. In SNMP, general type could be one of the following:
     * <pre>
     * COLD_START_TRAP = 0
     * WARM_START_TRAP = 1
     * LINK_DOWN_TRAP = 2
     * LINK_UP_TRAP = 3
     * AUTHENTICATION_FAILURE_TRAP = 4
     * EGPNEIGHBOR_LOSS_TRAP = 5
     * enterprise specific = 6
     * </pre>
     * Please note SNMP V2 trap does not specify any general type.
     *
     * @return general type
     */
    public int getGeneric()
    {
        return _generic;
    }

    private static final String[] GENERIC_STRING =
        new String[]
    {
        "coldStart", "warmStart", "linkDown", "linkUp", "authenticationFailure",
        "egpNeighborLoss", "enterpriseSpecific"};

    /**
     * Returns the general type string representation.
     * @see #getGeneric
     */
    public String getGenericString()
    {
        // Values 0 to 6 map to names, with 6 giving "enterpriseSpecific". Anything else, including
        // negatives, returns null.
        if (_generic >= 0 && _generic < GENERIC_STRING.length)
        {
            return GENERIC_STRING[_generic];
        }
        else
        {
            return null;
        }
    }

    /**
     * sets general type field in SNMP trap. To conform to SNMP protocol, the value
     * should be one of:
     * <pre>
     * COLD_START_TRAP = 0
     * WARM_START_TRAP = 1
     * LINK_DOWN_TRAP = 2
     * LINK_UP_TRAP = 3
     * AUTHENTICATION_FAILURE_TRAP = 4
     * EGPNEIGHBOR_LOSS_TRAP = 5
     * enterprise specific = 6
     * </pre>
     */
    public void setGeneric(int genericTrap)
    {
        this._generic = genericTrap;
        // Generic values of 6 or more keep the current specific value. Anything below 6, negatives
        // included, clears it. So setSpecific(5) followed by setGeneric(2) leaves specific at 0.
        if (this._generic >= 6)
        {
            return;
        }
        this._specific = 0;
    }

    /**
     * Returns specific type field in the trap message.
     * The value returned should be an enterprise specific value. Please note
     * <code>setGeneric()</code> resets this field to zero for general types below 6;
     * you can set it again <i>after</i> calling <code>setGeneric()</code>.
     *
     * @return specific type in a trap message.
     */
    public int getSpecific()
    {
        return _specific;
    }

    /**
     * sets specific type.
     */
    public void setSpecific(int specificTrap)
    {
        // A zero or negative specific value leaves the generic type unchanged.
        this._specific = specificTrap;

        // a positive specific type forces the general type to enterprise specific (6)
        if (specificTrap > 0)
        {
            this._generic = 6;
        }
    }

    /**
     * Returns timestamp field.
     *
     * @return time in long format
     */
    public long getTimestamp()
    {
        return _timestamp;
    }

    /**
     * Sets timestamp field.
     */
    public void setTimestamp(long timestamp)
    {
        this._timestamp = timestamp;
    }

    /**
     * Returns timestamp string representation.
     */
    public String getTimestampString()
    {
        // The stored tick count is multiplied by ten before formatting, e.g. 150 becomes 1500.
        return "" + new TimeSpan(_timestamp * 10L);
    }

    /**
     * Returns community string.
     */
    public String getCommunity()
    {
        return _community;
    }

    /**
     * sets community string.
     */
    public void setCommunity(String community)
    {
        _community = community;
    }

    public VarBind[] getVariables()
    {
        return getVarBinds();
    }

    @Override
    public int getType()
    {
        return -92;
    }

    @Override
    public String getTypeString()
    {
        return "V1Trap";
    }

    /**
     * Returns a SnmpV2Trap corresponding to this V1Trap
     *
     * @return a SnmpV2Trap object.
     */
    public Pdu2 toV2Trap()
    {
        return toV2Trap(false);
    }
    
    /**
     * Returns a SnmpV2Trap converted from this V1Trap. The original V1 varbinds are
     * always copied to the V2 trap.
     * <br>If the specified 'needConversion' param is true, the following varbinds are
     * appended unless the trap already contains them:
     *	<br>(1) a varbind with OID "snmpTrapAddress" (1.3.6.1.6.3.18.1.3.0) and the V1 agent-addr as value.
     *	<br>(2) a varbind with OID "snmpTrapCommunity" (1.3.6.1.6.3.18.1.4.0) and the V1 community as value.
     *	<br>(3) a varbind with OID "snmpTrapEnterprise" and the V1 enterprise id as value.
     *
     * @param  needConversion boolean   whether to append the above varbinds.
     * @return a SnmpV2Trap object.
     */
    public Pdu2 toV2Trap(boolean needConversion)
    {
    	long timestamp = _timestamp;
        Oid trapOid;
        
    	// create SnmpV2Trap object
    	if(_generic == 6)
    	{
    		trapOid = new Oid(_enterprise);
    		trapOid.append(new long[]
    						   { 0, _specific });
    	}
    	else
    	{
    		// Only generic values 0 to 5 have entries in _trapmap.
    		trapOid = new Oid((Oid)_trapmap.get(_generic));
    	}
    	
    	// The V2 trap gets this trap's varbinds in their original order. Any conversion varbinds
    	// are appended after them.
    	Pdu2 v2 = new Pdu2(timestamp, trapOid, this._varbinds.toArray());
    	
    	// insert additional varbinds
    	if (needConversion)
    	{
    		// check if already exists in the pdu.
    		boolean[] exist = new boolean[] { false, false, false };
    		// exist[j] corresponds to V2_ADDITIONAL_OIDS[j]. A varbind already present under one
    		// of those names suppresses the matching append.
    		for (int i = 0; i < _varbinds.size(); i++)
    		{
    			VarBind vb  = _varbinds.get(i);
    			for (int j = 0; j < V2_ADDITIONAL_OIDS.length; j++)
    			{
    				boolean tmp = vb.getName().equals(V2_ADDITIONAL_OIDS[j]);
    				if (tmp)
    				{
    					exist[j] = true;
    				}
    			}
    		}
    		
    		for (int i = 0; i < exist.length; i++)
    		{
    			if (exist[i]) continue;
    			SnmpValue val = null;
    			// The index-to-value mapping here must follow the order of V2_ADDITIONAL_OIDS:
    			// address, then community, then enterprise.
    			if (i == 0) // snmpTrapAddress
    				val = _agentAddr;
    			else if (i == 1) // snmpTrapCommunity
    				val = new OctetString(_community);
    			else if (i == 2) // snmpTrapEnterprise
    				val = _enterprise;
    			
    			VarBind vb = new VarBind(new Oid(V2_ADDITIONAL_OIDS[i]), val);
    			v2.addVarBind(vb);
    		}
    	}
    	
    	v2.setIpAddress(this._agentAddr.toString());
    	return v2;

    }

    @Override
    public SnmpValue copy()
    {
        return new SnmpV1Trap(this);
    }

    @Override
    public int encode(BerEncoder enc) throws SnmpException
    {
        return enc.writeTrapPdu(this);
    }

    /**
     * Keyed by generic trap value 0 to 5. Generic 6 is never looked up here, because toV2Trap
     * builds that OID from the enterprise instead.
     */
    static IntHashtable _trapmap = new IntHashtable();

    static
    {
        _trapmap.put(COLD_START_TRAP, TrapOids.COLD_START_TRAP_OID);
        _trapmap.put(WARM_START_TRAP, TrapOids.WARM_START_TRAP_OID);
        _trapmap.put(LINK_DOWN_TRAP, TrapOids.LINK_DOWN_TRAP_OID);
        _trapmap.put(LINK_UP_TRAP, TrapOids.LINK_UP_TRAP_OID);
        _trapmap.put(AUTHENTICATION_FAILURE_TRAP,
                     TrapOids.AUTHENTICATION_FAILURE_TRAP_OID);
        _trapmap.put(EGPNEIGHBOR_LOSS_TRAP,
                     TrapOids.EGPNEIGHBOR_LOSS_OID);
    }

    static final Oid SNMP_TRAP_ADDRESS_OID = new Oid(".1.3.6.1.6.3.18.1.3.0");
    static final Oid SNMP_TRAP_COMMUNITY_OID = new Oid(".1.3.6.1.6.3.18.1.4.0");
    /**
     * The order is significant, because toV2Trap picks each appended value by its index in this
     * array.
     */
    static final Oid[] V2_ADDITIONAL_OIDS =
        new Oid[]
	    {	        	
	        SNMP_TRAP_ADDRESS_OID, 
	        SNMP_TRAP_COMMUNITY_OID,
	        Pdu2.SNMP_TRAP_ENTERPRISE_OID
	    };

    @Override
    public String toString()
    {
        String str = "";
        // The community may be null, so convertNull is applied before appending.
        str += "Community:\t\t" + StringUtil.convertNull(_community) + "\r\n";
        str += "Enterprise OID:\t\t" + getEnterprise() + "\r\n";
        str += "Ip Address:\t\t" + getIpAddress() + "\r\n";
        str += "Generic:\t\t" + getGenericString() + "\r\n";
        str += "Specific:\t\t" + getSpecific() + "\r\n";
        str += "TimeStamp:\t\t" + getTimestampString() + "\r\n";

        int size = getVarBindCount();
        for (int i = 0; i < size; i++)
        {
            str += getVarBind(i).toString() + "\r\n";
        }
        return str;

    }

}
