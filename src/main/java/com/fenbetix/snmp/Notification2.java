package com.fenbetix.snmp;

/**
 * An SNMPv2 notification (SNMPv2-Trap-PDU, tag 0xA7): sysUpTime.0 and snmpTrapOID.0 followed by
 * the notification objects.
 */
public class Notification2 extends TrapV2PDU
{
	/**
	 * Used by the decoder, which fills the bindings in itself.
	 */
	Notification2()
	{
		_command = -89;
	}

	public Notification2(long sysUpTime, Oid trapOID, VarBind[] objects)
	{
		super(sysUpTime, trapOID, objects);
		_command = -89;
		_version = 1;
	}

	public Notification2(long sysUpTime, Oid trapOID)
	{
		this(sysUpTime, trapOID, null);
	}

	public Notification2(Notification2 copy)
	{
		super(copy);
	}

	/**
	 * @return -89, the tag of the SNMPv2-Trap-PDU (0xA7) as a signed byte, so that receivers can tell
	 *         notifications from other PDUs (type 320)
	 */
	@Override
	public int getType()
	{
		return -89;
	}

	@Override
	public SnmpValue copy()
	{
		return new Notification2(this);
	}
}
