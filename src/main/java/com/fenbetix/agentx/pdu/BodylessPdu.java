/*
 * Base for messages with no payload: length zero, and the bytes are the header only.
 */
package com.fenbetix.agentx.pdu;

public class BodylessPdu extends SnmpPdu
{

	@Override
	public byte[] getBytes()
	{
		return encodeHeader();
	}

	public BodylessPdu()
	{
		setPayloadLength(0L);
	}
}
