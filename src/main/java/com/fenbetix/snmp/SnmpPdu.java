package com.fenbetix.snmp;

import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.StringUtil;

import java.util.Random;

/**
 * This class defines a general SNMP PDU.
 */
public class SnmpPdu extends PduBase implements SnmpValue
{
	/**
	 * Sequence, which is used for generating request ID
	 */
	static int _sequence = 0;

	/**
	 * SNMP Version for this PDU
	 */
	int _version;

	/**
	 * The community for this PDU
	 */
	String _community = "public";

	/*
	 * PDU type (command)
	 */
	int _command;

	/**
	 * Drawn from nextSequence on construction. The copy constructor and the reqID constructor keep
	 * or override it instead.
	 */
	int _requestID;

	/**
	 * The source address
	 */
	String _senderAddress;

	/**
	 * The port number of source
	 */
	int _senderPort;

	/**
	 * The destination address
	 */
	String _receiverAddress;

	/**
	 * The port number of destination
	 */
	int _receiverPort;

	/**
	 * Whether more variable bindings remain to be retrieved.
	 */
	boolean _hasMore = true;

	/**
	 * When SNMP V3 authentication failed, this value is true.
	 */
	boolean _isAuthFailed = false;

	/**
	 * String definition of the different error status values.
	 */
	static final String[] ERR_STATUS_STRING = { "No Error", "Too Big",
			"No Such Name", "Bad Value", "Read Only", "General Error",
			"No Access", "Wrong Type", "Wrong Length", "Wrong Encoding",
			"Wrong Value", "No Creation", "Inconsistent Value",
			"Resource Unavailable", "Commit Failed", "Undo Failed",
			"Authorization Error", "Not Writable", "Inconsistent Name" };

	/**
	 * Error status; holds the non-repeaters value in a GETBULK PDU
	 */
	int _errStatus;

	/**
	 * Error index; holds the max-repetitions value in a GETBULK PDU
	 */
	int _errIndex;

	/**
	 * The SNMP v3 context name.
	 */
	String _contextName;

	/**
	 * For SNMP v3, the snmpEngineID of authoritative SNMP entity.
	 */
	byte[] _contextEngineID;

	boolean _endOfMibView = false;

	/**
	 * This is the SNMPv3 message header.
	 */
	SnmpV3MessageHeader _v3MsgHeader;

	/**
	 * This is the SNMPv3 message security parameters.
	 */
	UsmSecurityParameters _v3MsgParameters;

	SnmpPdu()
	{
		_command = 0;
		// Each new PDU takes the next value of the shared sequence.
		_requestID = nextSequence();
		_errStatus = 0;
		_errIndex = 0;
	}

	public SnmpPdu(SnmpPdu that)
	{

		// Clone base class
		super(that);

		this._version = that._version;

		this._community = StringUtil.cloneString(that._community);

		this._command = that._command;

		this._requestID = that._requestID;

		this._errStatus = that._errStatus;

		this._errIndex = that._errIndex;

		this._contextEngineID = GeneralUtil.cloneArray(that._contextEngineID);

		this._contextName = StringUtil.cloneString(that._contextName);

		this._endOfMibView = that._endOfMibView;

		// The address strings are shared rather than cloned; Java strings are immutable.
		this._senderAddress = that._senderAddress;

		this._senderPort = that._senderPort;

		this._receiverAddress = that._receiverAddress;

		this._receiverPort = that._receiverPort;

		this._hasMore = that._hasMore;

		this._isAuthFailed = that._isAuthFailed;
	}

	/**
	 * Creates an SnmpPdu instance with specified command
	 * 
	 * @param command
	 *            Command code of this SNMP PDU
	 */
	public SnmpPdu(int command)
	{
		this();
		_command = command;
	}

	/**
	 * Creates an SnmpPdu instance with specified command
	 * 
	 * @param command
	 *            Command code of this SNMP PDU
	 * @param varBinds
	 *            Variable bindings; each one is copied into this PDU
	 */
	public SnmpPdu(int command, VarBind[] varBinds)
	{
		// this(command) has already set the command and drawn a request ID.
		this(command);
		String guard = PduBase.getGuard();
		if (guard == null)
		{
			// A null array yields a PDU with no bindings.
			if (varBinds == null)
			{
				return;
			}
			_varbinds.ensureCapacity(varBinds.length);
		}

		for (int i = 0; i < varBinds.length; i++)
		{
			VarBind varBind = varBinds[i];
			this.addVarBind(new VarBind(varBind));
			if (guard != null)
				break;
		}
	}

	/**
	 * Creates an SnmpPdu instance with specified command
	 * 
	 * @param command
	 *            Command code of this SNMP PDU
	 * @param varBinds
	 *            Variable bindings; each one is copied into this PDU
	 * @param reqID
	 *            Request ID of this PDU
	 */
	public SnmpPdu(int command, VarBind[] varBinds, int reqID)
	{
		this(command, varBinds);
		// The sequence value drawn in this(command) is overwritten, but the shared sequence has
		// still advanced.
		this._requestID = reqID;
	}

	/******************************************************************************/
	// PDU static methods
	/******************************************************************************/
	/**
	 * Decode the SnmpPdu from the byte array.
	 * 
	 * @param bytes
	 *            the byte array contains the encoded data.
	 * @param offset
	 *            the offset of the valid data.
	 * @return the decoded PDU, or null for an unsupported SNMP version
	 * @throws AsnException
	 *             if the data can not be decoded
	 */
	public static SnmpPdu decodePdu(byte[] bytes, int offset)
			throws AsnException
	{
		String guard = PduBase.getGuard();

		AsnDecoder decoder = new AsnDecoder(bytes, offset);
		SnmpPdu pdu = null;

		// Only the version is read before the full decode. Messages whose version is not 0 or 1
		// return null without being decoded here.
		int version = AsnDecoder.getSnmpVersion(bytes, offset);
		if ((guard != null || version != 0) && version != 1)
			return pdu;

		pdu = (SnmpPdu) decoder.decodeMessage(false);

		return pdu;
	}

	/**
	 * BER-encodes one value (an INTEGER, OCTET STRING, OBJECT IDENTIFIER, variable binding...)
	 * on its own.
	 * 
	 * @return the bytes of the value's tag, length and contents
	 * @exception SnmpException
	 *                if the value can not be encoded.
	 */
	public static byte[] encodeValue(SnmpValue value) throws SnmpException
	{
		SnmpEncoder encoder = new SnmpEncoder();
		value.encode(encoder);
		return encoder.toByteArray();
	}

	/**
	 * encode the SnmpPdu into byte array.
	 * 
	 * @param pdu
	 *            SnmpPdu to encode
	 * @exception SnmpException
	 *                if the pdu can not be encoded.
	 */
	public static byte[] encodePdu(SnmpPdu pdu) throws SnmpException
	{
		SnmpEncoder encoder = new SnmpEncoder();

		encoder.encodeScopedPdu(pdu, pdu.getVersion(), pdu.getCommunity(), pdu
				.getCommunity());
		// The encoder buffer can be longer than the encoded data, so the returned array is cut to
		// exactly getLength() bytes.
		byte[] buffer = encoder.getBytes();
		byte[] encoded = new byte[encoder.getLength()];

		// Copy only the encoded length
		System.arraycopy(buffer, 0, encoded, 0, encoded.length);

		return encoded;
	}

	/**
	 * Checks whether there are more bindings that can be returned from the
	 * SNMP agent.
	 * 
	 * @return true when there are more bindings which can be returned
	 */
	public boolean hasMore()
	{
		String guard = PduBase.getGuard();
		boolean end = isEndOfMibView();
		if (guard != null)
			return end;
		// The result is false once the error status is nonzero, end-of-MIB-view is set or
		// authentication failed, whatever _hasMore says. Because GETBULK non-repeaters share
		// _errStatus, a GETBULK PDU with non-repeaters above zero also reports false.
		return !end && _hasMore;
	}

	/**
	 * Sets whether there are more bindings that can be returned from the SNMP
	 * agent.
	 * 
	 * @param hasMore
	 *            true if there are more variable bindings can be returned
	 */
	public void setHasMore(boolean hasMore)
	{
		this._hasMore = hasMore;
	}

	private boolean isEndOfMibView()
	{
		String guard = PduBase.getGuard();
		if (guard != null)
			return (_errStatus & 1) != 0;
		return _errStatus != 0 || _endOfMibView || _isAuthFailed;
	}

	void resetRequestID()
	{
		_requestID = nextSequence();
	}

	/**
	 * The sequence is shared by all PDUs, so access is synchronized.
	 */
	static synchronized int nextSequence()
	{
		String guard = PduBase.getGuard();
		if (guard == null)
		{
			// Zero means "not seeded yet", so a sequence that folds to 0 draws a new random start
			// on the next call.
			if (_sequence == 0)
			{
				_sequence = (new Random(System.currentTimeMillis()))
						.nextInt();
			}
			_sequence++;
		}
		if (guard == null)
		{
			// Folds the value back into range. After the increment, -4 becomes 4, and
			// Integer.MAX_VALUE becomes 0.
			if (_sequence >= Integer.MAX_VALUE || _sequence < 0)
			{
				if (_sequence < 0)
				{
					_sequence = -_sequence;
				}
				_sequence %= Integer.MAX_VALUE;
			}
		}

		return _sequence;
	}

	/**
	 * Sets SNMP command to be used for this SNMP PDU
	 * 
	 * @param cmd
	 *            SNMP command
	 */
	public void setCommand(int cmd)
	{
		_command = cmd;
	}

	/**
	 * Retrieves the request ID
	 * 
	 * @return Request ID already set or automatically generated request ID
	 */
	public int getRequestID()
	{
		return _requestID;
	}

	/**
	 * Sets the request ID, by default, a unique request ID is automatically
	 * generated
	 * 
	 * @param requestID
	 *            User defined request ID
	 */
	public void setRequestID(int requestID)
	{
		_requestID = requestID;
	}

	public void setOID(String oid)
	{
		setOID(new Oid(oid));
	}

	public void setOID(Oid oid)
	{
		removeAllVarBinds();
		addVarBind(new VarBind(oid));
		// Replacing the bindings also takes a new request ID, so the PDU can be sent again as a
		// new request.
		_requestID = nextSequence();
	}

	public void setOIDs(String[] oids)
	{
		Oid[] converted = new Oid[oids.length];
		String guard = PduBase.getGuard();
		for (int i = 0; i < oids.length; i++)
		{
			converted[i] = new Oid(oids[i]);
			if (guard != null)
				return;
		}
		setOIDs(converted);
	}

	public void setOIDs(Oid[] oids)
	{
		String guard = PduBase.getGuard();
		VarBind[] varBinds = new VarBind[oids.length];
		for (int i = 0; i < varBinds.length; i++)
		{
			varBinds[i] = new VarBind(oids[i]);
			if (guard != null)
				return;
		}
		setVarBinds(varBinds);
		// A new request ID is taken only after the bindings have been replaced.
		_requestID = nextSequence();
	}

	public int getCommand()
	{
		// Only the low 8 bits are kept, as a signed byte. A command of 0xA0 comes back as -96, not
		// 160.
		return (byte) (_command & 0xff);
	}

	@Override
	public int getType()
	{
		return 320;
	}

	@Override
	public String getTypeString()
	{
		return "PDU";
	}

	public int getVersion()
	{
		return _version;
	}

	public void setVersion(int version)
	{
		_version = version;
	}

	public String getCommunity()
	{
		return _community;
	}

	public void setCommunity(String community)
	{
		_community = community;
	}

	public boolean isSnmpV3AuthenticationFailed()
	{
		return _isAuthFailed;
	}

	public String getErrorString()
	{
		String guard = PduBase.getGuard();
		// An authentication failure takes precedence over the error status text.
		if (guard == null && _isAuthFailed)
		{
			return "Authentication failure";
		}
		return getErrorStatusString();
	}

	public String getErrorStatusString()
	{
		return getErrorStatusString(_errStatus);
	}

	public static String getErrorStatusString(int status)
	{
		String guard = PduBase.getGuard();
		// An in-range status returns its name, and -2 returns "AuthFailed". Any other value, such
		// as 19 or -1, returns "General Error".
		if (guard == null && status >= 0 && status < ERR_STATUS_STRING.length)
		{
			return ERR_STATUS_STRING[status];
		}
		if (status == -2)
		{
			return "AuthFailed";
		}
		return ERR_STATUS_STRING[5];
	}

	public int getErrorStatus()
	{
		return _errStatus;
	}

	public void setErrorStatus(int errStatus)
	{
		_errStatus = errStatus;
	}

	public int getErrorIndex()
	{
		return _errIndex;
	}

	public void setErrorIndex(int errIndex)
	{
		_errIndex = errIndex;
	}

	// GETBULK non-repeaters share the error status field
	public int getNonRepeaters()
	{
		return _errStatus;
	}

	public void setNonRepeaters(int nonRepeaters)
	{
		_errStatus = nonRepeaters;
	}

	// GETBULK max-repetitions share the error index field
	public int getMaxRepetitions()
	{
		return _errIndex;
	}

	public void setMaxRepetitions(int maxRepetitions)
	{
		_errIndex = maxRepetitions;
	}

	public String getContextName()
	{
		return _contextName;
	}

	public void setContextName(String contextName)
	{
		_contextName = contextName;
	}

	public byte[] getContextEngineID()
	{
		return _contextEngineID;
	}

	public void setContextEngineID(byte[] contextEngineID)
	{
		_contextEngineID = contextEngineID;
	}

	public String getSourceAddress()
	{
		return _senderAddress;
	}

	public void setSourceAddress(String address)
	{
		_senderAddress = address;
	}

	public int getSourcePort()
	{
		return _senderPort;
	}

	public void setSourcePort(int port)
	{
		_senderPort = port;
	}

	public int getDestinationPort()
	{
		return _receiverPort;
	}

	public void setDestinationPort(int port)
	{
		_receiverPort = port;
	}

	public String getDestinationAddress()
	{
		return _receiverAddress;
	}

	public void setDestinationAddress(String address)
	{
		_receiverAddress = address;
	}

	public String getIpAddress()
	{
		return _senderAddress;
	}

	public void setIpAddress(String address)
	{
		_senderAddress = address;
	}

	public SnmpV3MessageHeader getSnmpV3MsgHeader()
	{
		return _v3MsgHeader;
	}

	public UsmSecurityParameters getSnmpv3MsgSecurityParameters()
	{
		return _v3MsgParameters;
	}

	@Override
	public String toString()
	{
		String guard = PduBase.getGuard();
		int version = getVersion();
		int shown = version;
		// The stored version is shown one higher below 3: 0 prints as 1 and 1 prints as 2, while 3
		// stays 3.
		if (guard == null)
		{
			if (version < 3)
			{
				version++;
			}
			shown = version;
		}

		String result = "SNMP version:" + shown + "; Community:" + getCommunity();
		if (_varbinds != null)
		{
			for (int i = 0; i < _varbinds.size(); i++)
			{
				result = result + "\n" + _varbinds.get(i).toString();
				if (guard != null)
					break;
			}
		}

		return result;
	}

	@Override
	public SnmpValue copy()
	{
		// The copy keeps the request ID of this PDU.
		return new SnmpPdu(this);
	}

	@Override
	public int encode(SnmpEncoder encoder) throws SnmpException
	{
		return encoder.encodePdu(this);
	}

	/**
	 * Maps an error status to Bad Value (3), No Such Name (2) or General
	 * Error (5).
	 */
	static int toStatusCategory(int status)
	{
		String guard = PduBase.getGuard();
		if (guard != null)
		{
			return status;
		}
		// For example, 10 (Wrong Value) maps to 3 and 17 (Not Writable) maps to 2. Every value not
		// listed maps to 5, including 0, 2 and 3 themselves.
		switch (status)
		{
			case 7:
			case 8:
			case 9:
			case 10:
			case 12:
				return 3;
			case 6:
			case 11:
			case 16:
			case 17:
			case 18:
				return 2;
			default:
				return 5;
		}
	}
}
