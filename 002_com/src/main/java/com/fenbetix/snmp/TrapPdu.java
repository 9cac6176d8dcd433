/*
 * Represents an SNMPv2-style trap whose bindings are laid out in a fixed order: sysUpTime.0 at
 * index 0, snmpTrapOID.0 at index 1, and the payload bindings after them. The constructors build
 * that layout, and the accessors read those fixed positions and slice off the rest. toV1Trap
 * converts the trap to a V1Trap, either mapping a standard trap OID to its generic number or
 * deriving an enterprise and a specific number from the OID. The sender address is kept as a
 * string and passed into that conversion.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.StringUtil;
import java.net.InetAddress;
import java.util.Hashtable;

public abstract class TrapPdu extends SnmpPdu {
	public static final ObjectId SYS_UP_TIME_OID = new ObjectId(".1.3.6.1.2.1.1.3.0");

	public static final ObjectId SNMP_TRAP_OID = new ObjectId(".1.3.6.1.6.3.1.1.4.1.0");

	public static final ObjectId SNMP_TRAP_ENTERPRISE_OID = new ObjectId(".1.3.6.1.6.3.1.1.4.3.0");

	public static final ObjectId COLD_START_TRAP_OID = new ObjectId(".1.3.6.1.6.3.1.1.5.1");
	public static final ObjectId WARM_START_TRAP_OID = new ObjectId(".1.3.6.1.6.3.1.1.5.2");
	public static final ObjectId LINK_DOWN_TRAP_OID = new ObjectId(".1.3.6.1.6.3.1.1.5.3");
	public static final ObjectId LINK_UP_TRAP_OID = new ObjectId(".1.3.6.1.6.3.1.1.5.4");
	public static final ObjectId AUTHENTICATION_FAILURE_TRAP_OID = new ObjectId(".1.3.6.1.6.3.1.1.5.5");
	public static final ObjectId EGPNEIGHBOR_LOSS_OID = new ObjectId(".1.3.6.1.6.3.1.1.5.6");

	TrapPdu ()
	{
	}

	public TrapPdu (long sysUpTime, ObjectId snmpTrapOid, VarBind[] objects)
	{
		this();
		// Clearing first guarantees the index 0 and index 1 positions that getSysUpTime,
		// getSnmpTrapOID, getObjects and toV1Trap read.
		removeAllVarBinds();
		SnmpTimeTicks timeticks = new SnmpTimeTicks(sysUpTime);
		addVarBind(new VarBind(SYS_UP_TIME_OID, timeticks));
		addVarBind(new VarBind(SNMP_TRAP_OID, snmpTrapOid));
		addVarBinds(objects);
	}

	public TrapPdu (long sysUpTime, ObjectId snmpTrapOid)
	{
		this (sysUpTime, snmpTrapOid, null);
	}

	public TrapPdu(TrapPdu pdu)
	{
		super(pdu);
	}

	/**
	 * Return sysUpTime in hundredth of seconds.
	 */
	public long getSysUpTime ()
	{
		VarBind vb = (VarBind)_varbinds.get(0);
		SnmpValue value = vb.getValue();
		int type = value.getType();
		// Types 67 and 66 are read as unsigned values, and type 2 as a signed integer.
		if (type == 67 || type == 66)
		{			
			return ((SnmpUnsignedInteger)value).getValue();
		}
		else if (type == 2)
		{
			return ((IntegerValue)value).getValue();
		}
		else // Fall back to the text form of the value
		{
			String s = value.toString();
			// The fallback works only for all-digit text, so "12345" gives 12345; any other text
			// raises SnmpException.
			if (StringUtil.isDigit(s))
			{
				return Long.parseLong(s);
			}
			throw new SnmpException("Unknown sysUpTime object");

		}
	}

	public void setSysUpTime (long value)
	{
		VarBind vb = (VarBind)_varbinds.get(0);
		SnmpTimeTicks timeticks = new SnmpTimeTicks(value);
		vb.setValue(timeticks);
	}

	public String getSysUpTimeString ()
	{
		return SnmpTimeTicks.getTimeString(getSysUpTime());
	}

	public ObjectId getSnmpTrapOID ()
	{
		// With only the sysUpTime binding, or none at all, there is no trap OID to return.
		if (_varbinds.size() <= 1)
			return null;

		VarBind vb = _varbinds.get(1);
		SnmpValue value = vb.getValue();

		// Type 6 is already an ObjectId; any other value is parsed from its text form.
		if (value.getType() == 6)
			return (ObjectId)value;
		else
			return new ObjectId(value.toString());
	}

	public VarBind[] getObjects ()
	{
		// Skips the two header bindings, so five bindings give three objects; the count must be at
		// least two.
		int size = _varbinds.size() - 2;
		VarBind[] objects = new VarBind[size];
		for (int i = 0; i < size; i++)
		{
			objects[i] = (VarBind)_varbinds.get(i + 2);
		}

		return objects;
	}

	@Override
	public String getIpAddress ()
	{
		return _senderAddress;
	}

	@Override
	public void setIpAddress (String addr)
	{
		_senderAddress = addr;
	}

	public void setIpAddress (InetAddress addr)
	{
		_senderAddress = addr.getHostAddress();
	}

	@Override
	public String toString ()
	{
		String values = "";
		values += "Community:\t\t" + StringUtil.convertNull(_community) + "\r\n";
		values += "sysUpTime.0:\t\t" + getSysUpTimeString() + "\r\n";
		values += "snmpTrapOID.0:\t\t" + getSnmpTrapOID() + "\r\n";

		if (getVarBindCount() > 2)
		{
			VarBind[] vars = getObjects();
			for (int i = 0; i < vars.length; i++)
			{
				values += vars[i].toString() + "\r\n";
			}
		}

		return values;
	}

	// Maps the standard v2 trap OIDs to the v1 generic trap numbers.
	static final Hashtable _genericTraps = new Hashtable();
	/**
	 * This is the default enterprise used by toV1Trap when neither the trap OID nor a binding
	 * supplies one.
	 */
	static final ObjectId SNMP_TRAPS;
	static
	{
		_genericTraps.put(COLD_START_TRAP_OID, new Integer(0));
		_genericTraps.put(WARM_START_TRAP_OID, new Integer(1));
		_genericTraps.put(LINK_DOWN_TRAP_OID, new Integer(2));
		_genericTraps.put(LINK_UP_TRAP_OID, new Integer(3));
		_genericTraps.put(AUTHENTICATION_FAILURE_TRAP_OID, new Integer(4));
		_genericTraps.put(EGPNEIGHBOR_LOSS_OID, new Integer(5));
		SNMP_TRAPS = new ObjectId(".1.3.6.1.6.3.1.1.5");
	};

	public V1Trap toV1Trap ()
	{
		// Uses the sender address stored through setIpAddress.
		return toV1Trap(getIpAddress());
	}

	/**
	 * Convert to a V1Trap
	 */
	public V1Trap toV1Trap (String senderIP)
	{
		final VarBind[] objects = getObjects();
		V1Trap pdu = null;
		boolean[] processed = new boolean[objects.length];

		// Unlike getSnmpTrapOID, this casts directly, so binding 1 must hold an ObjectId.
		ObjectId snmpTrapOID = (ObjectId)_varbinds.get(1).getValue();

		Integer generic = (Integer)_genericTraps.get(snmpTrapOID);
		int specific = 0;
		// For .1.3.6.1.4.1.9.0.5 the next-to-last arc is 0, so both trailing arcs are dropped and
		// the enterprise is .1.3.6.1.4.1.9; .1.3.6.1.4.1.9.5 drops only the last arc and gives the
		// same enterprise.
		if (generic == null) // is there a generic for it?
		{
			// no, so derive the enterprise and the specific number from the OID
			if (snmpTrapOID.get(snmpTrapOID.getLength() - 2) == 0)
				pdu = new V1Trap(snmpTrapOID.suboid(0, snmpTrapOID.getLength() - 2));
			else
				pdu = new V1Trap(snmpTrapOID.suboid(0, snmpTrapOID.getLength() - 1));
			// The last arc becomes the specific number, which is 5 in both examples.
			specific = (int)snmpTrapOID.get(snmpTrapOID.getLength() - 1);
		}

		// Let's scan to see whether we can find the snmpTrapEnterprise in the
		// variable binding; values of type 70 are left out of the v1 trap
		for (int i = 0; i < objects.length; i++)
		{
			// An snmpTrapEnterprise binding is consumed only if no enterprise was found yet;
			// otherwise it is copied like any other binding.
			if (pdu == null && objects[i].getName().equals(SNMP_TRAP_ENTERPRISE_OID))
			{
				pdu = new V1Trap((ObjectId)objects[i].getValue());
				processed[i] = true;
			}
			else if (objects[i].getValue().getType() == 70)
			{
				processed[i] = true;
			}
		}

		// There's no snmpTrapEnterprise, so let's find a default one for it
		if (pdu == null)
		{
			pdu = new V1Trap(SNMP_TRAPS);
		}

		// Add the remaining bindings
		for (int i = 0; i < objects.length; i++)
		{
			if (processed[i])
				continue;
			pdu.addVarBind(objects[i]);
		}

		String timeStr = _varbinds.get(0).getValue().toString();
		// If the sysUpTime text is not numeric, the V1Trap keeps its own timestamp.
		if (StringUtil.isNumeric(timeStr))
		{
			pdu.setTimestamp(Long.parseLong(timeStr));
		}

		pdu.setIpAddress(senderIP);

		if (generic == null)
		{
			pdu.setSpecific(specific);
			// Generic 6 marks an enterprise-specific v1 trap, which is the only case where the
			// specific number applies.
			pdu.setGeneric(6);
		}
		else
		{
			pdu.setGeneric(generic.intValue());
		}

		pdu.setCommunity(getCommunity());
		return pdu;
	}
}
