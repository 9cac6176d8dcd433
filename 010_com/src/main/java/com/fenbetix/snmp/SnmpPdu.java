package com.fenbetix.snmp;

import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.StringUtil;
import java.util.Random;

/**
 * This class represents an SNMP PDU.
 */
public class SnmpPdu extends PduBase implements SnmpValue
{
    /**
     * Shared by all PDUs and only advanced inside the synchronized nextSequence. Zero means it has
     * not been seeded yet.
     */
    static int _sequence = 0;
    int _version;
    /**
     * Default community used when setCommunity is never called.
     */
    String _community = "public";
    int _command;
    int _requestID;
    String _senderAddress;
    int _senderPort;
    String _receiverAddress;
    int _receiverPort;

    // Tells if the PDU contains the entire set of Varbinds received
    // i.e. if the response is not fully transfered
    boolean _hasMore = true;
    boolean _isAuthFailed = false;

    static final String[] ERR_STATUS_STRING = {
        "No Error", "Too Big", "No Such Name", "Bad Value", "Read Only",
        "General Error", "No Access", "Wrong Type", "Wrong Length",
        "Wrong Encoding", "Wrong Value", "No Creation",
        "Inconsistent Value", "Resource Unavailable", "Commit Failed",
        "Undo Failed", "Authorization Error", "Not Writable",
        "Inconsistent Name"
    };

    int _errStatus;
    int _errIndex;
    String _contextName;
    byte[] _contextEngineID;

    // This is the flag that tells wheather the most recent SNMPv2 response ends with real value(s)
    // or with some sort of a false result of the end-of-mibview flavor
    boolean _endOfMibView = false;

    // For SNMPv3 message headers
    MessageHeader _v3MsgHeader;
    UsmSecurityParameters _v3MsgParameters;


    /**
     * Constructs an SnmpPdu.
     */
    SnmpPdu()
    {
        _command = 0;
        // Every new PDU draws a fresh request ID from the shared sequence.
        _requestID = nextSequence();
        _errStatus = 0;
        _errIndex = 0;
    }

    /**
     * Clone constructor
     */
    public SnmpPdu(SnmpPdu fromPdu)
    {
        super(fromPdu);

        this._version = fromPdu._version;
        // Bindings were already copied by the super constructor. _v3MsgHeader and _v3MsgParameters
        // are not carried over and stay null in the clone.
        this._community = StringUtil.cloneString(fromPdu._community);

        this._command = fromPdu._command;
        // The request ID is kept, not regenerated, so the clone still pairs with the same
        // response.
        this._requestID = fromPdu._requestID;

        this._errStatus = fromPdu._errStatus;
        this._errIndex = fromPdu._errIndex;

        this._contextEngineID = GeneralUtil.cloneArray(fromPdu._contextEngineID);
        this._contextName = StringUtil.cloneString(fromPdu._contextName);

        this._endOfMibView = fromPdu._endOfMibView;

        this._senderAddress = fromPdu._senderAddress;
        this._senderPort = fromPdu._senderPort;

        this._receiverAddress = fromPdu._receiverAddress;
        this._receiverPort = fromPdu._receiverPort;

        this._hasMore = fromPdu._hasMore;
        this._isAuthFailed = fromPdu._isAuthFailed;
    }

    /**
     * Constructs an SnmpPdu.
     *
     * @param command an integer representing the type of PDU command.
     */
    public SnmpPdu(int command)
    {
        this();
        this._command = command;
    }

    /**
     * Constructs an SnmpPdu.
     *
     * @param command an integer representing the type of PDU command.
     *
     * @param varbinds an array of <code>VarBind</code> objects which
     * represent the variable bindings to be added to the PDU.
     */
    public SnmpPdu(int command, VarBind2[] varbinds)
    {
        this(command);
        com.fenbetix.util.Logger2[] logs = getSentinel();
        if (logs != null) {
            if (varbinds == null) {
                return;
            }
            // A null array returns early, leaving a PDU with no bindings. With a null sentinel
            // only the first entry is added.
            this._varbinds.ensureCapacity(varbinds.length);
        }

        for (int i = 0; i < varbinds.length; i++) {
            VarBind2 vb = varbinds[i];
            // Each entry goes through the VarBind2 copy constructor instead of being stored as
            // given.
            addVarBind(new VarBind2(vb));
            if (logs == null) {
                break;
            }
        }
    }

    /**
     * Constructs an SnmpPdu. For internal use only!
     *
     * @param requestId unique identifier for this request.
     */
    public SnmpPdu(int command, VarBind2[] varbinds, int requestId)
    {
        this(command, varbinds);
        // Overrides the generated ID; a sequence number has still been consumed by this().
        this._requestID = requestId;
    }

    /**
     * Decodes PDU from the given byte array. You will only need to use this
     * method if you need to decode PDUs from byte array. <p/> <b>Note:</b> This
     * method is for SNMPv1/v2 messages only.
     *
     * @return The decoded PDU
     */
    public static SnmpPdu decodePdu(byte[] data, int start) throws AsnException
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        SnmpDecoder decoder = new SnmpDecoder(data, start);
        int version = SnmpDecoder.getSnmpVersion(data, start);
        // With the sentinel set, version codes 0 (SNMPv1) and 1 (SNMPv2c) are decoded and anything
        // else yields null. With a null sentinel only 1 is accepted.
        if (logs == null || version != 0) {
            if (version != 1) {
                return null;
            }
        }
        SnmpPdu result = (SnmpPdu) decoder.decodeMessage(false);
        return result;
    }

    /**
     * Encodes a PDU to the byte array. You will only need to use this method if
     * you need protocol details regarding SNMP requests. <p/> <b>Note:</b> This
     * method is for SNMPv1/v2c messages only.
     *
     * @return byte array of the PDU
     */
    public static byte[] encodePdu(SnmpPdu pdu) throws EncodingException
    {
        BerEncoder encoder = new BerEncoder();
        encoder.writeScopedPdu(pdu, pdu.getVersion(), pdu.getCommunity(), pdu.getCommunity());

        byte[] bb = encoder.getBytes();
        int len = encoder.getLength();
        // The encoder's buffer may be longer than the encoding, so only the first getLength()
        // bytes are returned.
        byte[] result = new byte[len];
        System.arraycopy(bb, 0, result, 0, len);

        return result;
    }

    /**
     * To check if the PDU contains the entire set of Varbinds received, i.e. if
     * the response is not fully transfered
     *
     * @return false on an error or at the end of the MIB view, otherwise the
     * has-more flag
     */
    public boolean hasMore()
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        // Error and end-of-view conditions take precedence over the stored has-more flag.
        boolean result = isEndOfMibView();
        if (logs != null) {
            if (result) {
                return false;
            }
            result = _hasMore;
        }
        if (logs == null) {
            return result;
        }
        return result;
    }

    public void setHasMore(boolean hasMore)
    {
        this._hasMore = hasMore;
    }

    private boolean isEndOfMibView()
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        // Despite the name, this is true for any nonzero error status, an end-of-MIB-view response
        // or a failed authentication. With a null sentinel only the low bit of the error status
        // counts.
        int request = this._errStatus;
        if (logs != null) {
            if (request == 0) {
                request = _endOfMibView ? 1 : 0;
                if (logs == null) {
                    return (request & 1) != 0;
                }
                if (request == 0) {
                    request = _isAuthFailed ? 1 : 0;
                    if (logs == null) {
                        return (request & 1) != 0;
                    }
                    if (request == 0) {
                        return false;
                    }
                }
            }
            request = 1;
        }
        return (request & 1) != 0;
    }

    void refreshRequestID()
    {
        _requestID = nextSequence();
    }

    /**
     * Seeds from a time-based Random whenever the counter is 0, then increments. A negative result
     * is folded to its magnitude, e.g. -41 becomes 41. Reaching Integer.MAX_VALUE yields 0, which
     * reseeds on the next call. With a null sentinel the current value is returned without
     * advancing.
     */
    static synchronized int nextSequence()
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        int seq = _sequence;
        if (logs != null) {
            if (seq == 0) {
                // Initialize sequence generator
                _sequence = new Random(System.currentTimeMillis()).nextInt();
            }
            _sequence++;
            seq = _sequence;

            if (seq < Integer.MAX_VALUE && _sequence >= 0) {
                return _sequence;
            }

            if (_sequence < 0) {
                _sequence = -_sequence;
            }
            seq = _sequence % Integer.MAX_VALUE;
        }
        _sequence = seq;

        return _sequence;
    }

    /**
     * Changes the command of this <code>SnmpPdu</code> instance to
     * <code>command</code>.
     *
     * @param command The new command for this <code>SnmpPdu</code>.
     */
    public void setCommand(int command)
    {
        this._command = command;
    }

    /**
     * Returns the request identifier of the PDU. The request ID is an unique
     * identifier of a PDU during a session between client and agent. Request
     * ID's are used to associate an agent's response with the request.
     *
     * @return an int representing the request ID of the PDU.
     */
    public int getRequestID()
    {
        return _requestID;
    }

    /**
     * Sets the request id for PDU
     */
    public void setRequestID(int reqId)
    {
        this._requestID = reqId;
    }

    /**
     * Sets the OID. Convenient function that removes all variable bindings from
     * the PDU and adds a new one with the given oid. Change the request ID of
     * the PDU.
     */
    public void setOID(String oid)
    {
        setOID(new Oid(oid));
    }

    /**
     * Sets the OID. Convenient function that removes all variable bindings from
     * the PDU and adds a new one with the given oid. Change the request ID of
     * the PDU.
     */
    public void setOID(Oid oid)
    {
        // Bindings are replaced first, then a new request ID is drawn so replies to the old ID are
        // not matched.
        removeAllVarBinds();
        addVarBind(new VarBind2(oid));
        _requestID = nextSequence();
    }

    /**
     * Sets a list of OIDs. Convenient function that removes all variable
     * bindings from the PDU and adds new ones from the given list of OIDs.
     * Change the request ID of the PDU.
     */
    public void setOIDs(String[] oids)
    {
        Oid[] list = new Oid[oids.length];
        com.fenbetix.util.Logger2[] logs = getSentinel();

        // All Oid objects are built before the varbind list is touched. With a null sentinel it
        // returns after the first and leaves the PDU unchanged.
        for (int i = 0; i < oids.length; i++) {
            list[i] = new Oid(oids[i]);
            if (logs == null) {
                return;
            }
        }

        setOIDs(list);
    }

    /**
     * Sets a list of OIDs. Convenient function that removes all variable
     * bindings from the PDU and adds new ones from the given list of OIDs.
     * Change the request ID of the PDU.
     */
    public void setOIDs(Oid[] oids)
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        VarBind2[] vbs = new VarBind2[oids.length];

        // Bindings are built completely before setVarBinds replaces the list. With a null sentinel
        // the PDU is left unchanged.
        for (int i = 0; i < vbs.length; i++) {
            vbs[i] = new VarBind2(oids[i]);
            if (logs == null) {
                return;
            }
        }

        setVarBinds(vbs);
        this._requestID = nextSequence();
    }

    /**
     * Returns the command type that this SnmpPdu represents.
     *
     * @return an int representing the PDU command.
     */
    public int getCommand()
    {
        // Only the low byte is kept and the cast sign-extends it, so a command of 0xA0 is returned
        // as -96.
        return (byte) (_command & 0xFF);
    }

    /**
     * Returns the type of this object.
     */
    @Override
    public int getType()
    {
        return 320;
    }

    /**
     * Returns the type name of this object.
     */
    @Override
    public String getTypeString()
    {
        return "PDU";
    }

    /**
     * Returns an integer representing the version of the SNMP protocol on which
     * this PDU is implemented.
     *
     * @return an integer representing the version of the SNMP protocol.
     */
    public int getVersion()
    {
        return _version;
    }

    public void setVersion(int version)
    {
        this._version = version;
    }

    /**
     * Returns the community name of the SnmpPDU object (i.e. the community
     * string value).
     *
     * @return a String representing the community name of the PDU object
     */
    public String getCommunity()
    {
        return _community;
    }

    /**
     * Sets the community name of the PDU object
     */
    public void setCommunity(String community)
    {
        this._community = community;
    }

    /**
     * Checks if the SNMPv3 authentication has been performed for this packet
     * and if it failed.
     */
    public boolean isSnmpV3AuthenticationFailed()
    {
        return _isAuthFailed;
    }

    /**
     * Returns a string describing the error. Returns "Authentication failure"
     * if the SNMPv3 authentication failed.
     */
    public String getErrorString()
    {
        com.fenbetix.util.Logger2[] logs = getSentinel();
        SnmpPdu me = this;
        // A failed SNMPv3 authentication is reported in place of whatever error status is stored.
        if (logs != null) {
            if (me._isAuthFailed) {
                return "Authentication failure";
            }
            me = this;
        }
        return me.getErrorStatusString();
    }

    /**
     * Returns the type of the last error as a string. The error status contains
     * code of the error. Based on this code this method will return a string
     * describing that error.
     *
     * @return a <code>String</code> describing the type of the last error.
     */
    public String getErrorStatusString()
    {
        return getErrorStatusString(this._errStatus);
    }

    /**
     * Returns the type of the last error as a string.
     */
    public static String getErrorStatusString(int errStatus)
    {
        // Codes 0 to 18 index ERR_STATUS_STRING and -2 gives "AuthFailed". Any other value, such
        // as 19 or -1, gives "General Error" (index 5).
        com.fenbetix.util.Logger2[] logs = getSentinel();
        int request = errStatus;
        int status = 0;
        if (logs != null) {
            if (request >= status) {
                request = errStatus;
                status = ERR_STATUS_STRING.length;
                if (logs != null) {
                    if (request < status) {
                        return SnmpPdu.ERR_STATUS_STRING[errStatus];
                    }
                    request = errStatus;
                    status = -2;
                }
            } else {
                request = errStatus;
                status = -2;
            }
        } else {
            request = errStatus;
            status = -2;
        }

        if (request == status) {
            return "AuthFailed";
        } else {
            return SnmpPdu.ERR_STATUS_STRING[5];
        }
    }

    /**
     * Returns an integer representing the status of the last error. This error
     * number is set by the SNMP agent.
     *
     * @return an integer respresenting the error status code.
     */
    public int getErrorStatus()
    {
        return _errStatus;
    }

    public void setErrorStatus(int errStatus)
    {
        this._errStatus = errStatus;
    }

    /**
     * Returns an index of the first varbind that generated an error during a
     * set request. This is applicable to SetRequest PDU type only. This index
     * indicates the sequence number of variable bindings with an error, e.g. If
     * an error occurs with 3rd variable bindings in a varbind list then the
     * index will be 3.
     *
     * @return an integer indicating the index of the first VarBind that
     * generated an error.
     */
    public int getErrorIndex()
    {
        return _errIndex;
    }

    public void setErrorIndex(int errorIndex)
    {
        this._errIndex = errorIndex;
    }

    /**
     * Returns the nonrepeaters value of the SNMPv2 Get Bulk request.
     *
     * @return an integer indicating the nonrepeater of the Get Bulk request.
     */
    public int getNonRepeaters()
    {
        // GetBulk reuses the error-status slot, so setting non-repeaters also changes
        // getErrorStatus and getErrorString.
        return _errStatus;
    }

    /**
     * Sets the nonrepeaters value for the SNMPv2 Get Bulk request.
     */
    public void setNonRepeaters(int non)
    {
        this._errStatus = non;
    }

    /**
     * Returns the max repetitions value of the SNMPv2 Get Bulk request.
     *
     * @return an integer indicating the max repetitons of the Get Bulk request.
     */
    public int getMaxRepetitions()
    {
        // GetBulk reuses the error-index slot, so this is the same value as getErrorIndex.
        return _errIndex;
    }

    /**
     * Sets the max repetitions value for the SNMPv2 Get Bulk request.
     */
    public void setMaxRepetitions(int repetitions)
    {
        this._errIndex = repetitions;
    }

    /**
     * Returns ContextName value of the SNMPv3 PDU.
     */
    public String getContextName()
    {
        return this._contextName;
    }

    /**
     * Sets ContextName value for the SNMPv3 PDU.
     */
    public void setContextName(String name)
    {
        this._contextName = name;
    }


    /**
     * Returns ContextEngineID value of the SNMPv3 PDU.
     */
    public byte[] getContextEngineID()
    {
        return this._contextEngineID;
    }

    /**
     * Sets ContextEngineID value for the SNMPv3 PDU.
     */
    public void setContextEngineID(byte[] id)
    {
        this._contextEngineID = id;
    }

    /**
     * Gets underlying socket source address
     */
    public String getSourceAddress()
    {
        return this._senderAddress;
    }

    /**
     * Sets underlying socket source address
     */
    public void setSourceAddress(String addr)
    {
        this._senderAddress = addr;
    }

    /**
     * Gets underlying socket port
     */
    public int getSourcePort()
    {
        return this._senderPort;
    }

    /**
     * Sets underlying socket port
     */
    public void setSourcePort(int port)
    {
        this._senderPort = port;
    }

    /**
     * Gets underlying socket receiver port
     */
    public int getDestinationPort()
    {
        return _receiverPort;
    }

    public void setDestinationPort(int port)
    {
        this._receiverPort = port;
    }

    /**
     * Gets underlying socket receiver address
     */
    public String getDestinationAddress()
    {
        return this._receiverAddress;
    }

    public void setDestinationAddress(String addr)
    {
        this._receiverAddress = addr;
    }

    /**
     * Returns the IP address of the sender of this PDU.
     *
     * @return a <code>String</code> representing the IP address.
     */
    public String getIpAddress()
    {
        return this._senderAddress;
    }

    /**
     * Sets a string representing the sender IP address for this PDU.
     *
     * @param addr a string representing IP address.
     */
    public void setIpAddress(String addr)
    {
        this._senderAddress = addr;
    }

    public MessageHeader getSnmpV3MsgHeader()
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
        com.fenbetix.util.Logger2[] logs = getSentinel();
        int version = getVersion();
        // The stored version is the wire code, shown plus one below 3: 0 prints 1, 1 prints 2, 3
        // stays 3.
        if (logs != null && version < 3) {
            version++;
        }
        String buff = "SNMP version:" + version + "; " + "Community:" + getCommunity();
        String s;
        if (_varbinds != null) {
            for (int i = 0; i < _varbinds.size(); i++) {
                // With a null sentinel only the first binding is appended.
                s = buff + "\n" + _varbinds.get(i).toString();
                buff = s;
                if (logs == null) {
                    break;
                }
            }
            s = buff;
            return s;
        }
        s = buff;
        return s;
    }

    @Override
    public SnmpValue copy()
    {
        return new SnmpPdu(this);
    }

    /**
     * Encodes this typed value to an encoder.
     */
    @Override
    public int encode(BerEncoder encoder) throws EncodingException
    {
        return encoder.writePdu(this);
    }

    /**
     * Maps a type code to one of the codes 2, 3 or 5.
     *
     * @param type type code
     * @return mapped code
     */
    static int mapTypeCode(int type)
    {
        // Collapses 7, 8, 9, 10 and 12 to 3, collapses 6, 11, 16, 17 and 18 to 2, and maps
        // everything else to 5. With a null sentinel the code is returned unchanged.
        com.fenbetix.util.Logger2[] logs = getSentinel();
        if (logs == null) {
            return type;
        }
        switch (type) {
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

    private static AsnException passThroughDecodeError(AsnException ae)
    {
        return ae;
    }
}
