/*
 * Builds a close message of type 2 whose four-byte payload carries the reason code; getBytes joins
 * the base-class header to that payload, and the context setters are overridden to do nothing.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.util.Logger2;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            BodylessPdu

public class ClosePdu extends BodylessPdu
{
	/**
	 * Only the low byte of _reason is sent; the three zero bytes that follow keep the payload at
	 * the length of four set in the constructor.
	 */
	protected byte[] getPayloadBytes()
	{
		return (new byte[] {
			(byte)_reason, 0, 0, 0
		});
	}

	public byte[] getBytes()
	{
		return concat(encodeHeader(), getPayloadBytes());
	}

	public void setReason(int reason)
	{
		Logger2 shared = SnmpPdu.getSharedState();
		try
		{
			if(shared == null)
				return;
			// The reason is stored only when shared state exists, and a value above 256 raises
			// IllegalArgumentException instead.
			if(reason > 256)
				throw new IllegalArgumentException((new StringBuilder()).append("Invalid argument:").append(reason).toString());
		}
		catch(IllegalArgumentException iae)
		{
			throw wrapException(iae);
		}
		_reason = reason;
	}

	public int getReason()
	{
		return _reason;
	}

	public ClosePdu()
	{
		setType(2);
		setPayloadLength(4L);
	}

	private int _reason;

	private static IllegalArgumentException wrapException(IllegalArgumentException iae)
	{
		return iae;
	}

	@Override
	public void setNonDefaultContext(boolean nonDefaultContext)
	{
	}

	@Override
	public void setContext(String context)
	{
	}
}
