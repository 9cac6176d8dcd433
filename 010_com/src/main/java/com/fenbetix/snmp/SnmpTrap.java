package com.fenbetix.snmp;

import com.fenbetix.util.StringUtil;
import java.net.InetAddress;
import java.util.Hashtable;

/**
 * This class extends the <code>SnmpPdu</code> class to handle SNMP trap related
 * operations. This class is implemented according to SNMPv2 and SNMPv2c trap
 * structure. The first vb of a trap is sysUpTime.0, the second one is
 * snmpTrapOID.0, the rest are the additional objects of the trap.
 */
public abstract class SnmpTrap extends SnmpPdu {
	public static final Oid SYS_UP_TIME_OID = new Oid(".1.3.6.1.2.1.1.3.0");
	public static final Oid SNMP_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.4.1.0");
	public static final Oid SNMP_TRAP_ENTERPRISE_OID = new Oid(".1.3.6.1.6.3.1.1.4.3.0");
	public static final Oid COLD_START_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.1");
	public static final Oid WARM_START_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.2");
	public static final Oid LINK_DOWN_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.3");
	public static final Oid LINK_UP_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.4");
	public static final Oid AUTHENTICATION_FAILURE_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.5");
	public static final Oid EGPNEIGHBOR_LOSS_OID = new Oid(".1.3.6.1.6.3.1.1.5.6");

	SnmpTrap() {
	}

	/**
	 * Creates an SnmpTrap with specified sysUpTime, snmpTrapOID, and
	 * enterprise-specific object(s).
	 * 
	 * @param sysUpTime
	 *            a long integer indicates the sysUpTime of the agent.
	 * @param trapOID
	 *            the Oid that identifies the trap type
	 * @param objects
	 *            additional bindings which are specified along with the trap
	 */
	public SnmpTrap(long sysUpTime, Oid trapOID, VarBind[] objects) {
		this();
		// Index 0 must be sysUpTime and index 1 snmpTrapOID, because the getters and toV1Trap read
		// them by position.
		removeAllVarBinds();

		TimeTicksValue sysUpTimeTTV = new TimeTicksValue(sysUpTime);
		VarBind sysUpTimeVB = new VarBind(SYS_UP_TIME_OID, sysUpTimeTTV);
		addVarBind(sysUpTimeVB);

		VarBind snmpTrapOIDVB = new VarBind(SNMP_TRAP_OID, trapOID);
		addVarBind(snmpTrapOIDVB);

		addVarBinds(objects);
	}

	public SnmpTrap(long sysUpTime, Oid trapOID) {
		this(sysUpTime, trapOID, null);
	}

	// create a cloned trap
	public SnmpTrap(SnmpTrap trap) {
		super(trap);
	}

	/**
	 * Returns the sysUpTime of the trap.
	 * 
	 * @return a long integer that represents the sysUpTime of the trap.
	 */
	public long getSysUpTime() {
		VarBind vb = _varbinds.get(0);

		SnmpValue v = vb.getValue();
		int type = v.getType();
		// The numbers are ASN.1 tags: 67 is TimeTicks, 66 is Gauge32 and 2 is INTEGER.
		if (type == 67 || type == 66) // TimeTicks or Gauge32/Unsigned32
			return ((UnsignedInteger) v).getValue();
		else if (type == 2) { // INTEGER
			return ((Integer32) v).getValue();
		} else {
			// Any other type is accepted only if its text is all digits; otherwise SnmpException
			// is thrown.
			String vstr = v.toString();
			if (StringUtil.isDigit(vstr))
				return Long.parseLong(vstr);
			else
				throw new SnmpException("Unknown sysUpTime object");
		}
	}

	/**
	 * Sets the sysUpTime of the SnmpTrap.
	 */
	public void setSysUpTime(long sysUpTime) {
		// This always stores TimeTicks, whatever type the binding held before.
		VarBind vb = _varbinds.get(0);
		vb.setValue(new TimeTicksValue(sysUpTime));
	}

	/**
	 * Returns the string representation of the sysUpTime.
	 * 
	 * @return a string which is the string representation of the sysUpTime.
	 */
	public String getSysUpTimeString() {
		long ticks = getSysUpTime();
		return TimeTicksValue.getTimeString(ticks);
	}

	/**
	 * returns the object identifier that identifies the trap type.
	 * 
	 * @return an <code>Oid</code> that is the object identifier of the trap
	 *         type
	 */
	public Oid getSnmpTrapOID() {
		// Returns null when there is no second binding. A non-OID value is parsed from its text.
		if (_varbinds.size() <= 1)
			return null;
		SnmpValue v = _varbinds.get(1).getValue();
		if (v.getType() == 6) { // OBJECT IDENTIFIER
			return (Oid) v;
		} else {
			String vstr = v.toString();
			return new Oid(vstr);
		}
	}

	/**
	 * Returns an array of the bindings in this trap that contains additional
	 * information about the trap.
	 * 
	 * @return an array of bindings(VarBind objects).
	 */
	public VarBind[] getObjects() {
		// At least two bindings are needed, because with fewer the array size is negative and this
		// throws.
		VarBind[] objects = new VarBind[_varbinds.size() - 2];
		for (int i = 0; i < objects.length; i++) {
			objects[i] = _varbinds.get(i + 2);
		}
		return objects;
	}

	/**
	 * Returns the IP address of the SNMP entity which sends(or forwards) this
	 * trap.
	 */
	@Override
	public String getIpAddress() {
		return _senderAddress;
	}

	/**
	 * Sets the address of the SNMP entity that is returned when
	 * <code>getIpAddress</code> method is called.
	 */
	@Override
	public void setIpAddress(String ip) {
		_senderAddress = ip;
	}

	/**
	 * Sets the address of the SNMP entity that is returned when
	 * <code>getIpAddress</code> method is called.
	 * 
	 * @param addr
	 *            InetAddress object.
	 */
	public void setIpAddress(InetAddress addr) {
		_senderAddress = addr.getHostAddress();
	}

	/**
	 * @return a string representation of this trap
	 */
	@Override
	public String toString() {
		String s = "";
		s += "Community:\t\t" + StringUtil.convertNull(_community) + "\r\n";
		s += "sysUpTime.0:\t\t" + getSysUpTimeString() + "\r\n";
		s += "snmpTrapOID.0:\t\t" + getSnmpTrapOID() + "\r\n";
		if (getVarBindCount() > 2) {
			VarBind[] vbs = getObjects();
			for (int i = 0; i < vbs.length; i++) {
				s += vbs[i].toString() + "\r\n";
			}
		}
		return s;
	}

	// translate SnmpV2Trap PDU to SnmpV1Trap PDU
	final static Hashtable _genericTraps = new Hashtable(); // key: Oid,
															// value:Integer

	static {
		// Values are the v1 generic-trap numbers 0 to 5, and 6 means enterprise-specific.
		_genericTraps.put(COLD_START_TRAP_OID, new Integer(0));
		_genericTraps.put(WARM_START_TRAP_OID, new Integer(1));
		_genericTraps.put(LINK_DOWN_TRAP_OID, new Integer(2));
		_genericTraps.put(LINK_UP_TRAP_OID, new Integer(3));
		_genericTraps.put(AUTHENTICATION_FAILURE_TRAP_OID, new Integer(4));
		_genericTraps.put(EGPNEIGHBOR_LOSS_OID, new Integer(5));
	}

	final static Oid SNMP_TRAPS = new Oid(".1.3.6.1.6.3.1.1.5");

	/**
	 * Converts this SNMPv2trap PDU to a SNMPv1trap PDU.
	 */
	public V1TrapPdu toV1Trap() {
		return toV1Trap(getIpAddress());
	}

	/**
	 * Converts this SNMPv2trap PDU to a SNMPv1trap PDU. The <code>sender</code>
	 * parameter indicates the trap's sender address.
	 */
	public V1TrapPdu toV1Trap(String sender) {
		VarBind[] objects = getObjects();
		boolean[] hasUsed = new boolean[objects.length];
		V1TrapPdu trap1 = null;
		int genericType = 0;
		// The second binding must hold an Oid value, because no text conversion is done here as it
		// is in getSnmpTrapOID.
		Oid oid = (Oid) _varbinds.get(1).getValue();
		// A hit means one of the six generic traps, so the enterprise comes from
		// snmpTrapEnterprise.0 or else from SNMP_TRAPS.
		Integer generic = (Integer) _genericTraps.get(oid);
		int specificType = 0;
		if (generic == null) {
			Oid enterpriseOID;
			// Enterprise and specific type follow the v2-to-v1 trap mapping. If the next-to-last
			// sub-identifier is 0, the last two are dropped; otherwise only the last one is. For
			// example, .1.3.6.1.4.1.9.0.5 gives enterprise .1.3.6.1.4.1.9 and specific type 5, and
			// .1.3.6.1.4.1.9.7 gives enterprise .1.3.6.1.4.1.9 and specific type 7.
			if (oid.get(oid.getLength() - 2) == 0)
				enterpriseOID = oid.suboid(0, oid.getLength() - 2);
			else
				enterpriseOID = oid.suboid(0, oid.getLength() - 1);
			trap1 = new V1TrapPdu(enterpriseOID);

			genericType = 6;
			specificType = oid.get(oid.getLength() - 1);
		}

		// snmpTrapEnterprise.0 is only looked for on generic traps, and it is then marked used so
		// it is not copied. Counter64 (tag 70) bindings are always dropped.
		for (int i = 0; i < objects.length; i++) {
			if (trap1 == null) {
				if (objects[i].getName().equals(SNMP_TRAP_ENTERPRISE_OID)) {
					trap1 = new V1TrapPdu((Oid) objects[i].getValue());
					hasUsed[i] = true;
					continue;
				}
			}
			// Counter64 values cannot be carried in a SNMPv1 trap
			if (objects[i].getValue().getType() == 70)
				hasUsed[i] = true;
		}

		if (trap1 == null)
			trap1 = new V1TrapPdu(SNMP_TRAPS);

		for (int i = 0; i < objects.length; i++) {
			if (!hasUsed[i])
				trap1.addVarBind(objects[i]);
		}
		long timestamp;
		String str = _varbinds.get(0).getValue().toString();
		// The timestamp is set only when sysUpTime prints as a number; otherwise the V1TrapPdu
		// default stays.
		if (StringUtil.isNumeric(str)) {
			timestamp = Long.parseLong(str);
			trap1.setTimestamp(timestamp);
		}
		trap1.setIpAddress(sender);
		if (generic == null) {
			trap1.setSpecific(specificType);
			trap1.setGeneric(genericType);
		} else
			trap1.setGeneric(generic.intValue());
		trap1.setCommunity(getCommunity());
		return trap1;
	}
}
