package com.fenbetix.snmp;

/**
 * An SNMPv2 InformRequest-PDU (tag 0xA6): a notification that the receiver acknowledges with a
 * Response-PDU carrying the same request ID and bindings.
 */
public class InformRequestPdu extends TrapV2PDU
{
	/**
	 * Used by the decoder, which fills the bindings in itself.
	 */
	InformRequestPdu()
	{
		_command = -90;
	}

	public InformRequestPdu(long sysUpTime, Oid trapOID, VarBind[] objects)
	{
		super(sysUpTime, trapOID, objects);
		_command = -90;
		_version = 1;
	}

	public InformRequestPdu(long sysUpTime, Oid trapOID)
	{
		this(sysUpTime, trapOID, null);
	}

	public InformRequestPdu(InformRequestPdu copy)
	{
		super(copy);
	}

	/**
	 * @return -90, the tag of the InformRequest-PDU (0xA6) as a signed byte, so that receivers can tell
	 *         notifications from other PDUs (type 320)
	 */
	@Override
	public int getType()
	{
		return -90;
	}

	@Override
	public SnmpValue copy()
	{
		return new InformRequestPdu(this);
	}
}
