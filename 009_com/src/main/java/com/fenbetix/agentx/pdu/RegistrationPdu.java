/*
 * Holds the fields of a subtree registration (timeout, priority, range sub-identifier, subtree and
 * upper bound) and encodes them after the header. While _toUpdatePayloadLength is set, the setters
 * keep the payload length in step with the fields, so the header length matches what
 * getPayloadBytes emits. The full constructor sends every argument through those setters, starting
 * from a base length of 8.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.util.Logger2;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            SnmpPdu, ObjectId

public class RegistrationPdu extends SnmpPdu
{

	/**
	 * Length 8 is the base the setters adjust from, and an empty subtree means a later setSubtree
	 * adds only the new subtree's size; priority defaults to 127.
	 */
	public RegistrationPdu()
	{
		_subtree = new ObjectId();
		_rangeSubID = 0;
		_priority = 127;
		setPayloadLength(8L);
	}

	public RegistrationPdu(ObjectId subtree, int range_subid, long upperBound, int priority, int timeout, String context)
	{
		Logger2 shared = SnmpPdu.getSharedState();
		// Defaults are set before the setters run, so setSubtree and setRangeSubID work out their
		// length changes against an empty subtree and no range.
		_subtree = new ObjectId();
		_rangeSubID = 0;
		_priority = 127;
		try
		{
			setPayloadLength(8L);
			setSubtree(subtree);
			setPriority(priority);
			setTimeout(timeout);
			setRangeSubID(range_subid);
			setUpperBound(upperBound);
			String trimmed = context;
			// With shared state present, a null context ends the constructor early; a context that
			// trims to nothing, such as "  ", leaves setContext uncalled.
			if(shared != null)
			{
				if(trimmed == null)
					return;
				trimmed = context.trim();
			}
			if(trimmed.length() > 0)
				setContext(context);
		}
		catch(IllegalArgumentException iae)
		{
			throw wrapException(iae);
		}
	}

	/**
	 * Four fixed bytes come first: timeout, priority, range sub-identifier and a zero. The encoded
	 * subtree follows, and the upper bound is appended only when a range is in use (_rangeSubID >
	 * 0).
	 */
	protected byte[] getPayloadBytes()
	{
		Logger2 shared = SnmpPdu.getSharedState();
		byte b[] = {
			(byte)_timeout, (byte)_priority, (byte)_rangeSubID, 0
		};
		b = concat(b, encodeOid(_subtree));
		if(shared != null && _rangeSubID > 0)
			b = concat(b, encodeInt32(_upperBound));
		return b;
	}

	@Override
	public byte[] getBytes()
	{
		return concat(encodeHeader(), getPayloadBytes());
	}

	public void setRangeSubID(int range_subid)
	{
		Logger2 shared = SnmpPdu.getSharedState();
		try
		{
			// Length grows by 4 when a range turns on and shrinks by 4 when it turns off, matching
			// the optional upper bound. For example, length 20 becomes 24 when the value is set to
			// 5 and returns to 20 when it is set to 0. A change between two nonzero values leaves
			// the length alone.
			if(shared != null && _toUpdatePayloadLength)
			{
				if(_rangeSubID == 0 && range_subid > 0)
					setPayloadLength(getPayloadLength() + 4L);
				if(range_subid == 0 && _rangeSubID > 0)
					setPayloadLength(getPayloadLength() - 4L);
			}
		}
		catch(IllegalArgumentException iae)
		{
			throw wrapException(iae);
		}
		_rangeSubID = range_subid;
	}

	public int getRangeSubid()
	{
		return _rangeSubID;
	}

	public void setPriority(int priority)
	{
		Logger2 shared = SnmpPdu.getSharedState();
		try
		{
			if(shared == null)
				return;
			if(priority > 256)
				throw new IllegalArgumentException("Argument too big");
		}
		catch(IllegalArgumentException iae)
		{
			throw wrapException(iae);
		}
		_priority = priority;
	}

	public int getPriority()
	{
		return _priority;
	}

	public void setUpperBound(long upperbound)
	{
		_upperBound = upperbound;
	}

	public long getUpperBound()
	{
		return _upperBound;
	}

	public void setSubtree(ObjectId subtree)
	{
		Logger2 shared = SnmpPdu.getSharedState();
		try
		{
			// The old subtree's size is swapped for the new one at 4 bytes per sub-identifier.
			// With length 20, replacing a 3-part subtree by a 5-part one gives 20 + 20 - 12 = 28.
			if(shared != null && _toUpdatePayloadLength)
				setPayloadLength((getPayloadLength() + (long)(subtree.getLength() * 4)) - (long)(_subtree.getLength() * 4));
		}
		catch(IllegalArgumentException iae)
		{
			throw wrapException(iae);
		}
		_subtree = subtree;
	}

	public ObjectId getSubtree()
	{
		return _subtree;
	}

	public void setTimeout(int timeout)
	{
		Logger2 shared = SnmpPdu.getSharedState();
		try
		{
			if(shared == null)
				return;
			if(timeout > 256)
				throw new IllegalArgumentException((new StringBuilder()).append("Timeout is too big:").append(timeout).toString());
		}
		catch(IllegalArgumentException iae)
		{
			throw wrapException(iae);
		}
		_timeout = timeout;
	}

	public long getTimeout()
	{
		return (long)_timeout;
	}

	protected ObjectId _subtree;
	/**
	 * Zero means no range; any positive value adds the upper bound to the encoded payload.
	 */
	protected int _rangeSubID;
	protected long _upperBound;
	protected int _priority;
	protected int _timeout;

	private static IllegalArgumentException wrapException(IllegalArgumentException iae)
	{
		return iae;
	}
}
