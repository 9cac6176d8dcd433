/*
 * Builds the response message of type 18, whose payload is the system up-time, a 16-bit error
 * status and a 16-bit error index, followed by any bindings held by VarBindPdu. The constructor
 * starts the length at 8, the base that the inherited binding methods add to. isSuccessful and
 * getErrorString both read the stored status.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.agent.AgentXConstants;
import com.fenbetix.util.Logger2;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            VarBindPdu

public class ResponsePdu extends VarBindPdu
    implements AgentXConstants
{

	public ResponsePdu()
	{
		_errorStatus = 0;
		_errorIndex = 0;
		_sysUpTime = 0L;
		setType(18);
		setPayloadLength(8L);
	}

	@Override
	protected byte[] getVarBindBytes()
	{
		Logger2 shared = SnmpPdu.getSharedState();
		// The order is fixed: up-time, then status, then index. Bindings are appended only when
		// the list is non-empty, so an empty response carries just these fields.
		byte b[] = concat(concat(encodeInt32(_sysUpTime), encodeInt16(_errorStatus)), encodeInt16(_errorIndex));
		if(shared != null && !_varbinds.isEmpty())
			b = concat(b, encodeVarBinds(_varbinds));
		return b;
	}

	public void setError(int error)
	{
		_errorStatus = error;
	}

	public int getError()
	{
		return _errorStatus;
	}

	public boolean isSuccessful()
	{
		Logger2 shared = SnmpPdu.getSharedState();
		try
		{
			int status = _errorStatus;
			// With shared state present, status 0 maps to 1 and any other status to 0, so only
			// status 0 yields true. For example, status 5 gives 0 and false.
			if(shared != null)
				status = status == 0 ? 1 : 0;
			return (status & 1) != 0;
		}
		catch(IllegalArgumentException iae)
		{
			throw wrapException(iae);
		}
	}

	public String getErrorString()
	{
		Logger2 shared = SnmpPdu.getSharedState();
		int error;
		try
		{
			error = _errorStatus;
			if(shared != null)
			{
				// Codes below 256 get the SNMP error names and codes 256 to 268 get the
				// AgentX-specific names. Any other code, such as 300, falls out of the switch and
				// produces "Unknown error :300".
				switch(error)
				{
				case 0:
					return "noAgentXError";
				case 5:
					return "genErr";
				case 6:
					return "noAccess";
				case 7:
					return "wrongType";
				case 8:
					return "wrongLength";
				case 9:
					return "wrongEncoding";
				case 10:
					return "wrongValue";
				case 11:
					return "noCreation";
				case 12:
					return "inconsistentValue";
				case 13:
					return "resourceUnavailable";
				case 14:
					return "commitFailed";
				case 17:
					return "notWriteable";
				case 18:
					return "inconsistentName";
				case 256:
					return "openFailed";
				case 257:
					return "notOpen";
				case 258:
					return "indexWrongType";
				case 259:
					return "indexAlreadyAllocated";
				case 260:
					return "indexNoneAvailable";
				case 261:
					return "indexNotAllocated";
				case 262:
					return "unsupportedContext";
				case 263:
					return "duplicateRegistration";
				case 264:
					return "unknownRegistration";
				case 265:
					return "unknownAgentCaps";
				case 266:
					return "parseError";
				case 267:
					return "requestDenied";
				case 268:
					return "processingError";
				default:
					break;
				}
				error = _errorStatus;
			}
		}
		catch(IllegalArgumentException iae)
		{
			throw wrapException(iae);
		}
		return (new StringBuilder()).append("Unknown error :").append(error).toString();
	}

	public void setSysUpTime(long sysUpTime)
	{
		_sysUpTime = sysUpTime;
	}

	public long getSysUpTime()
	{
		return _sysUpTime;
	}

	public void setIndex(int index)
	{
		Logger2 shared = SnmpPdu.getSharedState();
		try
		{
			// The index is stored only when shared state exists, and a value above 65536 raises
			// IllegalArgumentException instead.
			if(shared == null)
				return;
			if(index > 65536)
				throw new IllegalArgumentException((new StringBuilder()).append("Invalid argument:").append(index).toString());
		}
		catch(IllegalArgumentException iae)
		{
			throw wrapException(iae);
		}
		_errorIndex = index;
	}

	public int getIndex()
	{
		return _errorIndex;
	}

	/**
	 * Holds the raw status code, which is sent as 16 bits and named by getErrorString.
	 */
	private int _errorStatus;
	private int _errorIndex;
	private long _sysUpTime;

	private static IllegalArgumentException wrapException(IllegalArgumentException iae)
	{
		return iae;
	}
}
