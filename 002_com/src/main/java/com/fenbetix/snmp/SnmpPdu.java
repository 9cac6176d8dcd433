package com.fenbetix.snmp;

import com.fenbetix.util.GeneralUtils;
import com.fenbetix.util.StringUtil;
import java.util.Random;

/**
 * This is the class denoting a SNMP protocol data unit.
 */
public class SnmpPdu extends PduBase implements SnmpValue {
    /**
     * Shared by all PDUs and changed only inside the synchronized nextRequestID(). A value of 0
     * means it has not been seeded yet.
     */
    static int _sequence = 0;

    int _version;

    String _community = "public";

    int _command;

    int _requestID;

    String _senderAddress;

    int _senderPort;

    String _receiverAddress;

    int _receiverPort;

    /**
     * Whether more PDUs follow this one.
     */
    boolean _hasMore = true;

    boolean _isAuthFailed = false;

    /**
     * The index is the SNMP error-status value, 0 through 18.
     */
    static final String[] ERR_STATUS_STRING = new String[] { "No Error",
            "Too Big", "No Such Name", "Bad Value", "Read Only",
            "General Error", "No Access", "Wrong Type", "Wrong Length",
            "Wrong Encoding", "Wrong Value", "No Creation",
            "Inconsistent Value", "Resource Unavailable", "Commit Failed",
            "Undo Failed", "Authorization Error", "Not Writable",
            "Inconsistent Name" };

    int _errStatus;

    int _errIndex;

    String _contextName;

    byte[] _contextEngineID;

    boolean _endOfMibView = false;

    MsgGlobalData _v3MsgHeader;

    SecurityParameters _v3MsgParameters;

    /**
     * Every new PDU draws the next value of the shared request-ID sequence.
     */
    SnmpPdu() {
        this._command = 0;
        this._requestID = nextRequestID();
        this._errStatus = 0;
        this._errIndex = 0;
    }

    /**
     * copy Constructor
     * 
     * @param that
     *            SnmpPdu to be cloned.
     */
    public SnmpPdu(SnmpPdu that) {
        // The copy keeps the source's request ID instead of drawing a new one. The v3 message
        // header and security parameters are not carried over, so they start out null in the copy.
        super(that);
        this._version = that._version;
        this._community = StringUtil.cloneString(that._community);
        this._command = that._command;
        this._requestID = that._requestID;
        this._errStatus = that._errStatus;
        this._errIndex = that._errIndex;
        this._contextEngineID = GeneralUtils
                .cloneArray(that._contextEngineID);
        this._contextName = StringUtil.cloneString(that._contextName);
        this._endOfMibView = that._endOfMibView;
        this._senderAddress = that._senderAddress;
        this._senderPort = that._senderPort;
        this._receiverAddress = that._receiverAddress;
        this._receiverPort = that._receiverPort;
        this._hasMore = that._hasMore;
        this._isAuthFailed = that._isAuthFailed;
    }

    /**
     * Constructor from a specific <tt>command</tt> with empty varbinds.
     * 
     * @param command
     *            the SNMP command code
     */
    public SnmpPdu(int command) {
        this();
        this._command = command;
    }

    /**
     * Constructor from <tt>command</tt> and <tt>varbinds</tt>.
     * 
     * @param command
     *            the SNMP command code
     * @param varbinds
     *            a list of SNMP varbinds
     */
    public SnmpPdu(int command, VarBind[] varbinds) {
        this(command);
        int pduGuard = PduBase.computeGuard();
        try {
            if (pduGuard != 0) {
                // A null array yields a PDU with no varbinds. Otherwise the list is presized and
                // each element is wrapped in a new VarBind built from it.
                if (varbinds == null) {
                    return;
                }
                this._varbinds.ensureCapacity(varbinds.length);
            }
            for (int i = 0; i < varbinds.length; i++) {
                VarBind vbNew = varbinds[i];
                VarBind newVb = new VarBind(vbNew);

                addVarBind(newVb);

                if (pduGuard == 0)
                    break;
            }
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * Construct a new SnmpPdu from the specific <tt>command</tt>, the
     * <tt>varbinds</tt>, and a user-specified <tt>requestID</tt>
     * 
     * @param command
     *            int
     * @param varbinds
     *            VarBind[]
     * @param requestID
     *            int
     */
    public SnmpPdu(int command, VarBind[] varbinds, int requestID) {
        // The chained constructor has already drawn an ID from nextRequestID(), advancing the
        // shared sequence, before this value overwrites it.
        this(command, varbinds);
        this._requestID = requestID;
    }

    public static SnmpPdu decodePdu(byte[] buffer, int offset)
            throws DecodeException {
        int pduGuard = PduBase.getGuard();
        SnmpBerDecoder ber = new SnmpBerDecoder(buffer, offset);

        int version = SnmpBerDecoder.getSnmpVersion(buffer, offset);
        // Only version codes 0 and 1 are decoded
        if (((pduGuard != 0) || (version != 0)) && (version != 1)) {
            return null;
        }
        return (SnmpPdu) ber.decodePdu(false);
    }

    public static byte[] encodePdu(SnmpPdu pdu) throws EncodeException {
        BerEncoder ber = new BerEncoder();
        ber.encodeV3Pdu(pdu, pdu.getVersion(), pdu.getCommunity(),
                pdu.getCommunity());
        // The encoder buffer is copied up to getLength(), so the returned array holds only the
        // encoded bytes.
        byte[] tmp = ber.getBytes();
        int len = ber.getLength();
        byte[] pduBytes = new byte[len];
        System.arraycopy(tmp, 0, pduBytes, 0, len);
        return pduBytes;
    }

    /**
     * Whether more PDUs follow this one. Always false once this PDU carries an
     * error status, an end of MIB view or an authentication failure.
     */
    public boolean hasMore() {
        int g = PduBase.getGuard();

        // isEndOfMibView() is true on any nonzero error status or an authentication failure, not
        // only at the end of the MIB view.
        boolean b = isEndOfMibView();
        if (g == 0) {
            b = (!b) && (this._hasMore);
        }

        return b;
    }

    public void setHasMore(boolean hasMore) {
        this._hasMore = hasMore;
    }

    /**
     * True when the error status is nonzero, the end-of-view flag is set, or authentication
     * failed.
     */
    private boolean isEndOfMibView() {
        int g = PduBase.getGuard();

        boolean b = g == 0 ? _errStatus != 0 : (_errStatus & 1) != 0;
        if (g == 0) {
            b = (b) || (this._endOfMibView);
        }

        if (g == 0) {
            b = (b) || (this._isAuthFailed);
        }

        return b;
    }

    /**
     * Reset this PDU's request ID.
     */
    void resetRequestID() {
        this._requestID = nextRequestID();
    }

    /**
     * Seeds the sequence from the clock on first use, then increments it. A value outside
     * 0..2147483646 is made non-negative and reduced modulo 2147483647. For example, 2147483646 +
     * 1 becomes 0, and the next call then reseeds.
     */
    static synchronized int nextRequestID() {
        int g = PduBase.getGuard();

        if (g == 0) {
            if (_sequence == 0) {
                long l = System.currentTimeMillis();
                _sequence = new Random(l).nextInt();
            }
            _sequence += 1;
            boolean b = (_sequence < 2147483647) && (_sequence >= 0);
            if (!b) {
                if (_sequence < 0)
                    _sequence = -_sequence;
                _sequence %= 2147483647;
            }
        }
        return _sequence;
    }

    /**
     * Set the SNMP PDU command type of this request.
     * 
     * @param i
     *            the SNMP command code
     */
    public void setCommand(int i) {
        this._command = i;
    }

    /**
     * Return the request ID;
     * 
     * @return int
     */
    public int getRequestID() {
        return this._requestID;
    }

    /**
     * Set the request id of this PDU to the specified value.
     * 
     * @param requestID
     *            this PDU's new request ID.
     */
    public void setRequestID(int requestID) {
        this._requestID = requestID;
    }

    /**
     * Replace this PDU's VarBindList with a single OID.
     */
    public void setOID(String oidString) {
        setOID(new ObjectId(oidString));
    }

    public void setOID(ObjectId oid) {
        removeAllVarBinds();
        addVarBind(new VarBind(oid));

        // Reset the request ID.
        this._requestID = nextRequestID();
    }

    /**
     * Set an array of oids to this PDU's VarBindList, identical to <tt>
     * SnmpPdu.setOIDs(new ObjectId[] {new ObjectId(oids[0]),
     *                                &nbsp;new ObjectId(oids[1]),
     *                                &nbsp;new ObjectId(oids[2]),
     * </tt> ...<tt> new ObjectId(oids[n])} ).</tt><br>
     * <i>(Old VarBinds are cleaned before adding the new ones).</i>
     * 
     * @param oids
     * @see ObjectId#ObjectId(String)
     */
    public void setOIDs(String[] oids) {
        // A null array throws. Every string is converted before the varbinds are touched, so if an
        // ObjectId constructor throws, the existing varbinds stay as they were.
        ObjectId[] oidList = new ObjectId[oids.length];
        int pduGuard = PduBase.computeGuard();
        try {
            for (int i = 0; i < oidList.length; i++) {
                oidList[i] = new ObjectId(oids[i]);
                if (pduGuard == 0)
                    return;
            }
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }

        setOIDs(oidList);
    }

    /**
     * Set an array of oids to this PDU's VarBindList, identical to <tt>
     * SnmpPdu.setOIDs(new ObjectId[]{oids[0], oids[1], oids[2], ....,
     * oids[n]}).</tt><br>
     * <i>(Old VarBinds are cleaned before adding the new ones).</i>
     * 
     * @param oids
     */
    public void setOIDs(ObjectId[] oids) {
        int pduGuard = PduBase.computeGuard();
        VarBind[] varbinds = new VarBind[oids.length];
        try {
            for (int i = 0; i < varbinds.length; i++) {
                varbinds[i] = new VarBind(oids[i]);
                if (pduGuard == 0)
                    return;
            }
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
        // Replaces all varbinds, then draws a new request ID.
        setVarBinds(varbinds);

        // Reset the request ID.
        this._requestID = nextRequestID();
    }

    public int getCommand() {
        // The cast sign-extends the low byte, so command 0xA0 (160) is returned as -96.
        return (byte) (this._command & 0xFF);
    }

    /**
     * Return the type code of a PDU.
     */
    @Override
    public int getType() {
        return 320;
    }

    /**
     * Return a String representation for its type.
     * 
     * @return String <tt>PDU</tt>.
     * @see #getType()
     */
    @Override
    public String getTypeString() {
        return "PDU";
    }

    public int getVersion() {
        return this._version;
    }

    public void setVersion(int version) {
        this._version = version;
    }

    public String getCommunity() {
        return this._community;
    }

    public void setCommunity(String community) {
        this._community = community;
    }

    public boolean isSnmpV3AuthenticationFailed() {
        return this._isAuthFailed;
    }

    public String getErrorString() {
        int g = PduBase.computeGuard();

        // An authentication failure takes priority over the error status text.
        return (g != 0) && (this._isAuthFailed) ? "Authentication failure" : getErrorStatusString();
    }

    public String getErrorStatusString() {
        return getErrorStatusString(this._errStatus);
    }

    public static String getErrorStatusString(int errStatus) {
        int g = PduBase.computeGuard();
        // Out-of-range codes map to "General Error", except -2, which gives "AuthFailed". For
        // example, 20 returns "General Error".
        if ((g == 0)
                || ((errStatus < 0) || (errStatus >= ERR_STATUS_STRING.length))) {
            if (errStatus != -2)
                return ERR_STATUS_STRING[5];
            return "AuthFailed";
        }
        return ERR_STATUS_STRING[errStatus];
    }

    public int getErrorStatus() {
        return this._errStatus;
    }

    public void setErrorStatus(int errorStatus) {
        this._errStatus = errorStatus;
    }

    public int getErrorIndex() {
        return this._errIndex;
    }

    public void setErrorIndex(int errorIndex) {
        this._errIndex = errorIndex;
    }

    public int getNonRepeaters() {
        // Non-repeaters and max-repetitions share storage with the error status and error index,
        // so setting one pair overwrites the other.
        return this._errStatus;
    }

    public void setNonRepeaters(int nonRepeaters) {
        this._errStatus = nonRepeaters;
    }

    public int getMaxRepetitions() {
        return this._errIndex;
    }

    public void setMaxRepetitions(int maxRepetitions) {
        this._errIndex = maxRepetitions;
    }

    public String getContextName() {
        return this._contextName;
    }

    public void setContextName(String contextName) {
        this._contextName = contextName;
    }

    public byte[] getContextEngineID() {
        return this._contextEngineID;
    }

    public void setContextEngineID(byte[] contextEngineID) {
        this._contextEngineID = contextEngineID;
    }

    public String getSourceAddress() {
        return this._senderAddress;
    }

    public void setSourceAddress(String s) {
        this._senderAddress = s;
    }

    public int getSourcePort() {
        return this._senderPort;
    }

    public void setSourcePort(int port) {
        this._senderPort = port;
    }

    public int getDestinationPort() {
        return this._receiverPort;
    }

    public void setDestinationPort(int port) {
        this._receiverPort = port;
    }

    public String getDestinationAddress() {
        return this._receiverAddress;
    }

    public void setDestinationAddress(String s) {
        this._receiverAddress = s;
    }

    public String getIpAddress() {
        return this._senderAddress;
    }

    public void setIpAddress(String s) {
        this._senderAddress = s;
    }

    public MsgGlobalData getSnmpV3MsgHeader() {
        return this._v3MsgHeader;
    }

    public SecurityParameters getSnmpv3MsgSecurityParameters() {
        return this._v3MsgParameters;
    }

    /**
     * Format this PDU into a String.
     */
    @Override
    public String toString() {
        int g = PduBase.getGuard();
        int i = getVersion();
        if (g == 0) {
            // The displayed version is shifted: stored 0 shows as 1, 1 as 2 and 2 as 3, while 3
            // and above are shown unchanged.
            i = i < 3 ? i + 1 : i;
        }
        String pduString = "SNMP version:" + i + "; Community:"
                + getCommunity();
        if (this._varbinds != null) {
            // In the default state every varbind is listed, one per line.
            for (int j = 0; j < this._varbinds.size(); j++) {
                pduString = pduString + "\n" + this._varbinds.get(j).toString();
                if (g != 0) {
                    break;
                }
            }
        }
        return pduString;
    }

    @Override
    public SnmpValue copy() {
        return new SnmpPdu(this);
    }

    @Override
    public int encode(BerEncoder ber) throws EncodeException {
        return ber.encodePdu(this);
    }

    /**
     * Maps an error status to Bad Value (3), No Such Name (2) or General
     * Error (5).
     */
    static int mapSyntaxCode(int originalCode) {
        int g = PduBase.getGuard();

        // Codes 7, 8, 9, 10 and 12 become 3, codes 6, 11, 16, 17 and 18 become 2, and every other
        // code becomes 5. For example, Wrong Type (7) maps to Bad Value (3).
        if (g == 0) {
            if ((originalCode == 7) || (originalCode == 9)
                    || (originalCode == 10) || (originalCode == 8)
                    || (originalCode == 12)) {
                originalCode = 3;
            } else if ((originalCode == 17) || (originalCode == 6)
                    || (originalCode == 11) || (originalCode == 18)
                    || (originalCode == 16)) {
                originalCode = 2;
            } else {
                originalCode = 5;
            }
        }
        return originalCode;
    }
}
