package com.fenbetix.snmp.agent;

import com.fenbetix.util.StringUtil;

import java.net.InetAddress;
import java.util.Hashtable;

public abstract class SnmpV2TrapPDU extends Pdu
{
	public static final Oid SYS_UP_TIME_OID = new Oid(".1.3.6.1.2.1.1.3.0");
	public static final Oid SNMP_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.4.1.0");
	public static final Oid SNMP_TRAP_ENTERPRISE_OID = new Oid(".1.3.6.1.6.3.1.1.4.3.0");

	public static final Oid COLD_START_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.1");
	public static final Oid WARM_START_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.2");
	public static final Oid LINK_DOWN_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.3");
	public static final Oid LINK_UP_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.4");
	public static final Oid AUTHENTICATION_FAILURE_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.5");
	public static final Oid EGPNEIGHBOR_LOSS_OID = new Oid(".1.3.6.1.6.3.1.1.5.6");

	SnmpV2TrapPDU()
	{
		super();
	}


	/**
	 * Construct a Snmpv2-Trap or Inform PDU.
	 * @param upTime sysUpTime.0
	 * @param trapOid snmpTrapOID.0
	 * @param varbinds varbinds
	 */
	public SnmpV2TrapPDU(long upTime, Oid trapOid, VarBind[] varbinds)
	{
		this();
		// Clearing first makes sysUpTime.0 index 0 and snmpTrapOID.0 index 1, the positions every
		// getter below relies on.
		removeAllVarBinds();

		TimeTicksValue timeTicks = new TimeTicksValue(upTime);
		VarBind varbind1 = new VarBind(SYS_UP_TIME_OID, timeTicks);
		addVarBind(varbind1);

		VarBind varbind2 = new VarBind(SNMP_TRAP_OID, trapOid);
		addVarBind(varbind2);

		addVarBinds(varbinds);
	}

	/**
	 * Construct a Snmpv2-Trap or Inform PDU.
	 * @param upTime sysUpTime.0
	 * @param trapOid snmpTrapOID.0
	 */
	public SnmpV2TrapPDU(long upTime, Oid trapOid)
	{
		this(upTime, trapOid, null);
	}

	/**
	 * Copy constructor
	 */
	public SnmpV2TrapPDU(SnmpV2TrapPDU other)
	{
		super(other);
	}

    /**
	   * Return this trap's sysUpTime.0 value
	   *
	   * @return trap uptime
	   */
	public long getSysUpTime()
	{
		VarBind vb = (VarBind)_varbinds.get(0);
		AsnValue av = vb.getValue();
		// value types 67 and 66
		if(av.getType() == 67
				|| av.getType() == 66)
		{
			return ((UnsignedLongValue)av).getValue();
		}
        else if(av.getType() == 2)
        {
            return ((IntegerValue)av).getValue();
        }

		// Other value types are accepted only if their text is all digits; anything else throws.
		String sVal = av.toString();
		if(StringUtil.isDigit(sVal))
		{
			return Long.parseLong(sVal);
		}
		else
		{
			throw new SnmpErrorException("Unknown sysUpTime object");
		}
	}

	/**
	 * Set system up time for this trap
	 */
	public void setSysUpTime(long millis)
	{
		VarBind vb = (VarBind)_varbinds.get(0);

        TimeTicksValue tvb = new TimeTicksValue(millis);
		vb.setValue(tvb);
	}

	/**
	 * Return this trap system up time in string
	 */
	public String getSysUpTimeString()
	{
		return TimeTicksValue.getTimeString(getSysUpTime());
	}

	/**
	 * Returns the snmpTrapOID.0 object in this trap
	 */
	public Oid getSnmpTrapOID()
	{
		// Returns null when the trap has no snmpTrapOID.0 varbind.
		if(_varbinds.size() <= 1)
			return null;

		VarBind vb = (VarBind)_varbinds.get(1);
		AsnValue av = vb.getValue();
		// type 6 is an object identifier value
		if(av.getType() == 6)
			return (Oid)av;
		else
			return new Oid(av.toString());
	}

	/**
	 * Returns the sequence of varbinds in this trap, excluding sysUpTime.0
	 * and snmpTrapOID.0.
	 */
	public VarBind[] getObjects()
	{
		// Assumes the two leading varbinds are present.
		int count = _varbinds.size() - 2;
		VarBind[] vbs = new VarBind[count];
		for (int i = 0; i < count; i++)
		{
			vbs[i] = (VarBind)_varbinds.get(i + 2);
		}
		return vbs;
	}

	/**
	 * Get the address of the sender of this trap
	 */
	@Override
	public String getIpAddress()
	{
		return _senderAddress;
	}

	/**
	 * Re-set the address of the sender of this trap
	 */
	@Override
	public void setIpAddress(String ip)
	{
		_senderAddress = ip;
	}

    /**
     * Re-set the address of the sender of this trap
     */
    public void setIpAddress(InetAddress address)
    {
        // Stores the literal address text, not a host name.
        _senderAddress = address.getHostAddress();
    }

    /**
	 * @return string representation of this instance.
	 */
	@Override
	public String toString()
	{
		String result = "";
		result += "Community:\t\t" + StringUtil.convertNull(_community) + "\r\n";
		result += "sysUpTime.0:\t\t" + getSysUpTimeString() + "\r\n";
		result += "snmpTrapOID.0:\t\t" + getSnmpTrapOID() + "\r\n";

		// Only varbinds after the two leading ones are printed here.
		if (getVarBindCount() > 2)
		{
			VarBind[] binds = getObjects();
			for (int i = 0; i < binds.length; i++)
			{
				result += binds[i].toString() + "\r\n";
			}
		}
		return result;
	}

    /**
     * Maps the standard trap OIDs to SNMPv1 generic trap numbers, used by the v2->v1 conversion
     */
    static final Hashtable _genericTraps = new Hashtable();
    static
    {
        // These are the SNMPv1 generic trap numbers 0 to 5 for the standard traps, in the same
        // order.
        _genericTraps.put(COLD_START_TRAP_OID, new Integer(0));
        _genericTraps.put(WARM_START_TRAP_OID, new Integer(1));
        _genericTraps.put(LINK_DOWN_TRAP_OID, new Integer(2));
        _genericTraps.put(LINK_UP_TRAP_OID, new Integer(3));
        _genericTraps.put(AUTHENTICATION_FAILURE_TRAP_OID, new Integer(4));
        _genericTraps.put(EGPNEIGHBOR_LOSS_OID, new Integer(5));
    }

    static final Oid SNMP_TRAPS = new Oid(".1.3.6.1.6.3.1.1.5");

    /**
     * Convert this SNMP V2 trap to the SNMP V1 trap.
     */
    public TrapPdu toV1Trap()
    {
    	return toV1Trap(getIpAddress());
    }

    /**
     * Convert this SNMP V2 trap to the SNMP V1 trap. The supplied agent address will be used as the
     * originating agent address.
     */
    public TrapPdu toV1Trap(String senderAddr)
    {
    	TrapPdu result = null;

    	VarBind[] binds = getObjects();
        boolean[] isUsedVarBindArray = new boolean[binds.length];

        Oid trapOid = (Oid)((VarBind)_varbinds.get(1)).getValue();
        Integer generic = (Integer)_genericTraps.get(trapOid);
    	int specific = 0;
        if(generic == null)  // enterprise specific trap
        {
            Oid enter;
            // Enterprise-specific trap OIDs of the form enterprise.0.specific drop the last two
            // arcs to get the enterprise, others drop only the last. For example,
            // .1.3.6.1.4.1.9.0.5 gives enterprise .1.3.6.1.4.1.9 and specific 5.
            if(trapOid.get(trapOid.getLength()-2) == 0)
                enter = trapOid.suboid(0, trapOid.getLength()-2);
            else
                enter = trapOid.suboid(0, trapOid.getLength()-1);
            result = new TrapPdu(enter);

            specific = trapOid.get(trapOid.getLength()-1);  //last part
        }

        for(int i=0; i < binds.length; i++)
        {
            // result is still null only for the six generic traps. For those, a
            // snmpTrapEnterprise.0 varbind supplies the enterprise and is left out of the v1
            // varbinds.
            if(result == null && binds[i].getName().equals(SNMP_TRAP_ENTERPRISE_OID))
            {
                result = new TrapPdu((Oid) binds[i].getValue());
                isUsedVarBindArray[i] = true;
                continue;
            }

            AsnValue value = binds[i].getValue();
            // values of type 70 (Counter64) are left out of the v1 trap
            if(value.getType() == 70)
                isUsedVarBindArray[i] = true;
        }
        
        // A generic trap without snmpTrapEnterprise.0 gets snmpTraps as its enterprise.
        if(result == null)
            result = new TrapPdu(SNMP_TRAPS);
        
        for(int i=0; i < binds.length; i++)
        {
            if(!isUsedVarBindArray[i])
                result.addVarBind(binds[i]);
        }

		// The timestamp is set only when sysUpTime.0 prints as a number; otherwise the v1 trap
		// keeps its default.
		String temp = (_varbinds.get(0)).getValue().toString();
        if (StringUtil.isNumeric(temp))
        {
            long sysUpTimeVal = Long.parseLong(temp);
            result.setTimestamp(sysUpTimeVal);
        }

        result.setIpAddress(senderAddr);
        if(generic != null)
            result.setGeneric(generic.intValue());
        else
        {
            result.setSpecific(specific);
            // Generic trap 6 is the SNMPv1 enterpriseSpecific code; the specific number then comes
            // from the trap OID's last arc.
            result.setGeneric(6);
        }
        result.setCommunity(getCommunity());

        return result;
    }

}
