/*
 * Holds one SNMP protocol data unit: version, community, command, request ID, error fields, v3
 * context data and the sender and receiver endpoints, on top of the varbind list kept by Pdu. The
 * static decodePdu and encodePdu turn raw bytes into a PDU and back through BerDecoder and
 * BerEncoder, while encode lets an encoder write this object as a nested value. Request IDs come
 * from one static counter shared by all instances and advanced by nextRequestID under the class
 * lock. Several methods branch on primaryFlag() or secondaryFlag(), and their results decide which
 * path each call takes.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.util.MiscUtil;
import com.fenbetix.util.StringUtil;

import java.util.Random;

/**
 * This class represents an SNMP PDU.
 */

public class SnmpPdu extends Pdu implements SnmpValue {
	/**
	 * Shared request-ID counter for every instance; it is read and changed only inside the
	 * synchronized nextRequestID, and zero there means "not yet seeded".
	 */
	static int _sequence = 0;

	int _version;
	String _community = "public";
	int _command; // PDU command type
	int _requestID;
	String _senderAddress;
	int _senderPort;
	String _receiverAddress;
	int _receiverPort;
	/**
	 * Starts true, so hasMore reports more data until a caller clears it or an error or
	 * end-of-view condition stops it.
	 */
	boolean _hasMore = true;
	boolean _isAuthFailed = false;

	/**
	 * Indexed by the numeric SNMP error-status code, from 0 for "No Error" to 18 for "Inconsistent
	 * Name"; getErrorStatusString and mapStatusCode rely on this order.
	 */
	final static String[] ERR_STATUS_STRING = new String[] {
			"No Error",
			"Too Big",
			"No Such Name",
			"Bad Value",
			"Read Only",
			"General Error",
			"No Access",
			"Wrong Type",
			"Wrong Length",
			"Wrong Encoding",
			"Wrong Value",
			"No Creation",
			"Inconsistent Value",
			"Resource Unavailable",
			"Commit Failed",
			"Undo Failed",
			"Authorization Error",
			"Not Writable",
			"Inconsistent Name" };

	/**
	 * For GetBulk these two fields hold non-repeaters and max-repetitions instead, matching the
	 * SNMP layout where those values occupy the error-status and error-index positions.
	 */
	int _errStatus; // error status
	int _errIndex; // error index

	String _contextName;
	byte[] _contextEngineID;
	boolean _endOfMibView = false;

	// Contains message header information for snmp v3
	MessageHeader _v3MsgHeader;

	// Contains security parameters for snmp v3
	UsmSecurityParameters _v3MsgParameters;

	/**
	 * Every new PDU draws a fresh request ID from the shared counter, so building one advances the
	 * sequence.
	 */
	SnmpPdu() {
		_command = 0;
		_requestID = nextRequestID();
		_errStatus = 0;
		_errIndex = 0;
	}

	/**
	 * Community, context name and engine ID are cloned through the utilities, while addresses and
	 * ports are assigned directly. The v3 header and security parameters are not set here and stay
	 * null in the copy.
	 */
	public SnmpPdu(SnmpPdu p) {
		super(p);
		_version = p._version;
		_community = StringUtil.cloneString(p._community);
		_command = p._command;
		_requestID = p._requestID;
		_errStatus = p._errStatus;
		_errIndex = p._errIndex;

		_contextEngineID = MiscUtil.cloneArray(p._contextEngineID);
		_contextName = StringUtil.cloneString(p._contextName);
		_endOfMibView = p._endOfMibView;
		_senderAddress = p._senderAddress;
		_senderPort = p._senderPort;
		_receiverAddress = p._receiverAddress;
		_receiverPort = p._receiverPort;
		_hasMore = p._hasMore;
		_isAuthFailed = p._isAuthFailed;
	}

	public SnmpPdu(int cmd) {
		this();
		_command = cmd;
	}

	/**
	 * Each VarBind is copied through its copy constructor, so later changes to the caller's array
	 * elements do not reach this PDU. When secondaryFlag() is false, a null array leaves the PDU
	 * with no varbinds.
	 */
	public SnmpPdu(int cmd, VarBind[] bindVarBinds) {
		this(cmd);
		boolean b = secondaryFlag();
		if (!b) {
			if (bindVarBinds == null)
				return;
			_varbinds.ensureCapacity(bindVarBinds.length);
		}
		for (int i = 0; i < bindVarBinds.length; i++) {
			this.addVarBind(new VarBind(bindVarBinds[i]));
			if (b)
				break;
		}
	}

	public SnmpPdu(int cmd, VarBind[] bindVarBinds, int requestID) {
		this(cmd, bindVarBinds);
		_requestID = requestID;
	}

	/**
	 * The version is peeked from the buffer before a full decode. Only version 1, or version 0
	 * when primaryFlag() is true, is decoded; any other value, such as 3, returns null, which
	 * callers must handle.
	 */
	public static SnmpPdu decodePdu(byte[] bufferArray, int offset)
													 throws AsnException {
		BerDecoder ber = new BerDecoder(bufferArray, offset);

		boolean b = primaryFlag();
		int version = BerDecoder.getSnmpVersion(bufferArray, offset);
		if ((b && version == 0) || version == 1) {
			return (SnmpPdu) ber.decodeMessage(false);
		}
		return null;
	}

	/**
	 * The encoder's buffer can be longer than what was written, so only the first getOffset()
	 * bytes are copied into an array of exactly that length.
	 */
	public static byte[] encodePdu(SnmpPdu pdu) throws SnmpException {
		BerEncoder berEncoder = new BerEncoder();
		berEncoder.writeScopedPdu(pdu, pdu.getVersion(), pdu.getCommunity(),
															pdu.getCommunity());
		byte[] byteArray = berEncoder.getData();
		int offset = berEncoder.getOffset();

		byte[] byteRet = new byte[offset];
		System.arraycopy(byteArray, 0, byteRet, 0, offset);
		return byteRet;
	}

	/**
	 * When primaryFlag() is true, an error or end-of-view condition wins over _hasMore and gives
	 * false. Otherwise the result is simply isEndOfMibView().
	 */
	public boolean hasMore() {
		boolean b = primaryFlag();
		boolean endOfMibView = isEndOfMibView();
		if (!b)
			return endOfMibView;
		if (endOfMibView)
			return false;
		if (_hasMore)
			return true;
		return false;
	}

	public void setHasMore(boolean hasMore) {
		_hasMore = hasMore;
	}

	/**
	 * With secondaryFlag() true only the lowest bit of the error status counts, so status 3 gives
	 * true and 2 gives false. Otherwise any nonzero status, the end-of-view flag or an
	 * authentication failure ends the walk.
	 */
	private boolean isEndOfMibView() {
		boolean b = secondaryFlag();
		if (b)
			return (_errStatus & 1) != 0;
		if (_errStatus != 0 || _endOfMibView || _isAuthFailed)
			return true;
		return false;
	}

	void refreshRequestID() {
		_requestID = nextRequestID();
	}

	static synchronized int nextRequestID() {
		boolean b = primaryFlag();
		if (b) {
			if (_sequence == 0) {
				Random ra = new Random(System.currentTimeMillis());
				_sequence = ra.nextInt();
			}
			_sequence++;
		}

		// Values in [0, MAX_VALUE) are returned as they are. When primaryFlag() is false the
		// counter is neither seeded nor incremented and its current value is returned.
		if (!b ||
				(_sequence < Integer.MAX_VALUE && _sequence >= 0))
			return _sequence;

		// An increment past MAX_VALUE wraps negative, so the sign is flipped first, turning -5
		// into 5. The modulo then maps MAX_VALUE itself to 0, which makes the next call reseed
		// from the clock.
		if ((_sequence < 0)) {
			_sequence = -_sequence;
		}
		_sequence = _sequence % Integer.MAX_VALUE;
		return _sequence;
	}

	/**
	 * set the request command type.
	 */
	public void setCommand(int cmd) {
		_command = cmd;
	}

	/**
	 * get the request ID sent with this PDU.
	 */
	public int getRequestID() {
		return _requestID;
	}

	/**
	 * Set the request ID.
	 */
	public void setRequestID(int id) {
		_requestID = id;
	}

	/**
	 * set the oid of this PDU.
	 */
	public void setOID(String oid) {
		setOID(new Oid(oid));
	}

	/**
	 * set the oid of this PDU.
	 */
	public void setOID(Oid oid) {
		// Replaces the whole varbind list with a single OID-only binding and takes a new request
		// ID, so a reused PDU is not confused with its earlier request.
		removeAllVarBinds();
		addVarBind(new VarBind(oid));
		_requestID = nextRequestID();
	}

	/**
	 * set oids of this PDU.
	 */
	public void setOIDs(String[] oids) {
		// When primaryFlag() is false, this returns after parsing the first string and leaves the
		// varbinds unchanged.
		boolean b = primaryFlag();
		Oid[] oidList = new Oid[oids.length];
		for (int i = 0; i < oids.length; i++) {
			oidList[i] = new Oid(oids[i]);
			if (!b)
				return;
		}
		setOIDs(oidList);
	}

	/**
	 * set oids of this PDU.
	 */
	public void setOIDs(Oid[] oids) {
		boolean b = secondaryFlag();
		VarBind[] varbindList = new VarBind[oids.length];
		for (int i = 0; i < varbindList.length; i++) {
			varbindList[i] = new VarBind(oids[i]);
			if (b)
				return;
		}
		setVarBinds(varbindList);
		_requestID = nextRequestID();
	}

	/**
	 * Get request command type.
	 */
	public int getCommand() {
		// The cast keeps only the low 8 bits as a signed byte, so a command of 0xA0 is returned as
		// -96.
		return (byte) (_command & 0xFF);
	}

	@Override
	public int getType() {
		return 320;
	}

	@Override
	public String getTypeString() {
		return "PDU";
	}

	public int getVersion() {
		return _version;
	}

	public void setVersion(int version) {
		_version = version;
	}

	public String getCommunity() {
		return _community;
	}

	public void setCommunity(String string) {
		_community = string;
	}

	public boolean isSnmpV3AuthenticationFailed() {
		return _isAuthFailed;
	}

	/**
	 * Returns an error message string.
	 */
	public String getErrorString() {
		boolean b = secondaryFlag();
		if (!b && _isAuthFailed)
			return "Authentication failure";
		return getErrorStatusString();
	}

	public String getErrorStatusString() {
		return getErrorStatusString(_errStatus);
	}

	/**
	 * Codes outside 0..18, and every code other than -2 when secondaryFlag() is true, fall back to
	 * "General Error" at index 5. For example, 25 yields "General Error" and -2 yields
	 * "AuthFailed".
	 */
	public static String getErrorStatusString(int errStatus) {
		boolean b = secondaryFlag();
		if (!b
				&& errStatus >= 0 && errStatus < ERR_STATUS_STRING.length)

		{
			return ERR_STATUS_STRING[errStatus];
		} else if (errStatus == -2) {
			return "AuthFailed";
		}
		return ERR_STATUS_STRING[5];
	}

	/**
	 * Get error status.
	 */
	public int getErrorStatus() {
		return _errStatus;
	}

	public void setErrorStatus(int errStatus) {
		_errStatus = errStatus;
	}

	/**
	 * Get error index.
	 */
	public int getErrorIndex() {
		return _errIndex;
	}

	public void setErrorIndex(int errorIndex) {
		_errIndex = errorIndex;
	}

	/**
	 * Get non-repeaters from a GetBulk response.
	 */
	public int getNonRepeaters() {
		// Reads the error-status field, which GetBulk reuses for non-repeaters.
		return _errStatus;
	}

	/**
	 * Set non-repeaters of SNMP GetBulk.
	 */
	public void setNonRepeaters(int non_repeaters) {
		_errStatus = non_repeaters;
	}

	/**
	 * Get Max-repetitions from a GetBulk response. Or get max-repetitions of
	 * SNMP GetBulk.
	 */
	public int getMaxRepetitions() {
		return _errIndex;
	}

	/**
	 * Set max-repetitions of SNMP GetBulk.
	 */
	public void setMaxRepetitions(int max_repetitions) {
		_errIndex = max_repetitions;
	}

	/****** SnmpV3 related methods ******/

	/**
	 * Get the context name associated with this PDU.
	 */
	public String getContextName() {
		return _contextName;
	}

	public void setContextName(String name) {
		_contextName = name;
	}

	/**
	 * Get the context engine id associate with this PDU.
	 */
	public byte[] getContextEngineID() {
		return _contextEngineID;
	}

	public void setContextEngineID(byte[] id) {
		_contextEngineID = id;
	}

	public String getSourceAddress() {
		return _senderAddress;
	}

	public void setSourceAddress(String addr) {
		_senderAddress = addr;
	}

	public int getSourcePort() {
		return _senderPort;
	}

	public void setSourcePort(int port) {
		_senderPort = port;
	}

	public int getDestinationPort() {
		return _receiverPort;
	}

	public void setDestinationPort(int port) {
		_receiverPort = port;
	}

	public String getDestinationAddress() {
		return _receiverAddress;
	}

	public void setDestinationAddress(String addr) {
		_receiverAddress = addr;
	}

	public String getIpAddress() {
		return _senderAddress;
	}

	public void setIpAddress(String ip) {
		_senderAddress = ip;
	}

	public MessageHeader getSnmpV3MsgHeader() {
		return _v3MsgHeader;
	}

	public UsmSecurityParameters getSnmpv3MsgSecurityParameters() {
		return _v3MsgParameters;
	}

	@Override
	public String toString() {
		boolean b = secondaryFlag();
		int ver = getVersion();

		// Versions below 3 are printed one higher, so the wire value 0 shows as 1 and 1 shows as
		// 2. When secondaryFlag() is true, only the first varbind is printed.
		if (!b && (ver < 3))
			ver++;

		String str = "SNMP version:" + ver + "; Community:"
											+ getCommunity();
		if (_varbinds != null) {
			for (int i = 0; i < _varbinds.size(); i++) {
				str += "\n" + _varbinds.get(i).toString();
				if (b)
					return str;
			}
		}
		return str;
	}

	@Override
	public SnmpValue copy() {
		return new SnmpPdu(this);
	}

	/**
	 * Encode this object.
	 */
	@Override
	public int encode(BerEncoder os) throws SnmpException {
		return os.writePdu(this);
	}

	// Maps an SNMPv2 error status to its SNMPv1 equivalent
	static int mapStatusCode(int code) {
		// When primaryFlag() is false the code is returned unchanged.
		boolean b = primaryFlag();
		if (!b)
			return code;
		// Wrong type, wrong encoding, wrong value, wrong length and inconsistent value all become
		// Bad Value (3).
		if ((code == 7)
				|| (code == 9)
				|| (code == 10)
				|| (code == 8)
				|| (code == 12))
			return 3;
		// Not writable, no access, no creation, inconsistent name and authorization error become
		// No Such Name (2).
		if ((code == 17)
				|| (code == 6)
				|| (code == 11)
				|| (code == 18)
				|| (code == 16))
			return 2;
		// Codes 0..5 already exist in the older set and pass through. Anything else, such as 13 to
		// 15 or a negative value, becomes General Error (5).
		return (code >= 0 && code <= 5) ? code : 5;
	}
}
