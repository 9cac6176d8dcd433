package com.fenbetix.protocol.snmp;

/**
 * An SNMP protocol data unit of the browser's second line: GET (-96), GETNEXT (-95), RESPONSE
 * (-94), SET (-93), GETBULK (-91), INFORM (-90), TRAP (-89) or REPORT (-88), with its request ID,
 * error status and index (for GETBULK the non-repeaters and max-repetitions), the version and
 * community of the message and, for SNMPv3, the context.
 * <p>
 * The wire work is done by the SNMP core (com.fenbetix.snmp): toCorePdu and fromCorePdu
 * convert a PDU and its values to and from the core's types.
 */
public class SnmpPdu extends SnmpPdu2 implements com.fenbetix.session.SubagentEventInfo
{
    public static final int GET = -96;

    public static final int GETNEXT = -95;

    public static final int RESPONSE = -94;

    public static final int SET = -93;

    public static final int GETBULK = -91;

    public static final int INFORM = -90;

    public static final int TRAP = -89;

    public static final int REPORT = -88;

    static final String[] ERR_STATUS_STRING = { "No Error", "Too Big",
            "No Such Name", "Bad Value", "Read Only", "General Error",
            "No Access", "Wrong Type", "Wrong Length", "Wrong Encoding",
            "Wrong Value", "No Creation", "Inconsistent Value",
            "Resource Unavailable", "Commit Failed", "Undo Failed",
            "Authorization Error", "Not Writable", "Inconsistent Name" };

    int version;

    String community = "public";

    int command;

    int requestID;

    int errorStatus;

    int errorIndex;

    String contextName = "";

    byte[] contextEngineID;

    String userName;

    String remoteHost;

    int remotePort;

    String localHost;

    int localPort;

    boolean authFailed;

    /**
     * False on the last PDU a walk hands to its handler.
     */
    boolean hasMore = true;

    public SnmpPdu()
    {
        super();
        requestID = nextRequestID();
    }

    public SnmpPdu(int command)
    {
        this();
        this.command = command;
    }

    public SnmpPdu(int command, SnmpVarBind[] varBinds)
    {
        this(command);
        if (varBinds == null) {
            return;
        }
        for (int i = 0; i < varBinds.length; i++) {
            addVarBind(new SnmpVarBind(varBinds[i]));
        }
    }

    public SnmpPdu(int command, SnmpVarBind[] varBinds, int requestID)
    {
        this(command, varBinds);
        this.requestID = requestID;
    }

    public SnmpPdu(SnmpPdu that)
    {
        super(that);
        this.version = that.version;
        this.community = that.community;
        this.command = that.command;
        this.requestID = that.requestID;
        this.errorStatus = that.errorStatus;
        this.errorIndex = that.errorIndex;
        this.contextName = that.contextName;
        this.contextEngineID = that.contextEngineID == null ? null : that.contextEngineID.clone();
        this.userName = that.userName;
        this.remoteHost = that.remoteHost;
        this.remotePort = that.remotePort;
        this.localHost = that.localHost;
        this.localPort = that.localPort;
        this.authFailed = that.authFailed;
        this.hasMore = that.hasMore;
    }

    private static int sequence = 0;

    static synchronized int nextRequestID()
    {
        if (sequence == 0) {
            sequence = new java.util.Random(System.currentTimeMillis()).nextInt() & 0x3fffffff;
        }
        sequence++;
        if (sequence >= Integer.MAX_VALUE || sequence <= 0) {
            sequence = 1;
        }
        return sequence;
    }

    public int getCommand()
    {
        return (byte) (command & 0xff);
    }

    public void setCommand(int command)
    {
        this.command = command;
    }

    public int getRequestID()
    {
        return requestID;
    }

    public void setRequestID(int requestID)
    {
        this.requestID = requestID;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public String getCommunity()
    {
        return community;
    }

    public void setCommunity(String community)
    {
        this.community = community;
    }

    public int getErrorStatus()
    {
        return errorStatus;
    }

    public void setErrorStatus(int errorStatus)
    {
        this.errorStatus = errorStatus;
    }

    public int getErrorIndex()
    {
        return errorIndex;
    }

    public void setErrorIndex(int errorIndex)
    {
        this.errorIndex = errorIndex;
    }

    /**
     * GETBULK non-repeaters share the error status field.
     */
    public int getNonRepeaters()
    {
        return errorStatus;
    }

    public void setNonRepeaters(int nonRepeaters)
    {
        this.errorStatus = nonRepeaters;
    }

    /**
     * GETBULK max-repetitions share the error index field.
     */
    public int getMaxRepetitions()
    {
        return errorIndex;
    }

    public void setMaxRepetitions(int maxRepetitions)
    {
        this.errorIndex = maxRepetitions;
    }

    public String getContextName()
    {
        return contextName;
    }

    public void setContextName(String contextName)
    {
        this.contextName = contextName;
    }

    public byte[] getContextEngineID()
    {
        return contextEngineID;
    }

    public void setContextEngineID(byte[] contextEngineID)
    {
        this.contextEngineID = contextEngineID;
    }

    /**
     * @return the SNMPv3 user the PDU came from or goes to
     */
    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * @return the address of the agent (of a response) or of the sender (of a trap)
     */
    public String getRemoteHost()
    {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost)
    {
        this.remoteHost = remoteHost;
    }

    public int getRemotePort()
    {
        return remotePort;
    }

    public void setRemotePort(int remotePort)
    {
        this.remotePort = remotePort;
    }

    public String getLocalHost()
    {
        return localHost;
    }

    public void setLocalHost(String localHost)
    {
        this.localHost = localHost;
    }

    public int getLocalPort()
    {
        return localPort;
    }

    public void setLocalPort(int localPort)
    {
        this.localPort = localPort;
    }

    /**
     * @return 320, the event type of an SNMP PDU handed to a session's handlers
     */
    public int getType()
    {
        return 320;
    }

    /**
     * @return false on the last PDU of a walk or subtree: after an error, at the end of the MIB
     *         view or of the subtree, or after an authentication failure
     */
    public boolean hasMore()
    {
        return hasMore && errorStatus == 0 && !authFailed;
    }

    public boolean hasResult()
    {
        return hasMore();
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }

    public boolean isSnmpV3AuthenticationFailed()
    {
        return authFailed;
    }

    /**
     * @return true when the error status is noError and authentication did not fail
     */
    public boolean isSuccess()
    {
        return errorStatus == 0 && !authFailed;
    }

    public String getErrorString()
    {
        if (authFailed) {
            return "Authentication failure";
        }
        return getErrorStatusString(errorStatus);
    }

    /**
     * An in-range status gives its name, -2 gives "AuthFailed", anything else "General Error".
     */
    public static String getErrorStatusString(int status)
    {
        if (status >= 0 && status < ERR_STATUS_STRING.length) {
            return ERR_STATUS_STRING[status];
        }
        if (status == -2) {
            return "AuthFailed";
        }
        return ERR_STATUS_STRING[5];
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("command=").append(getCommand());
        sb.append(", requestID=").append(requestID);
        sb.append(", errorStatus=").append(errorStatus);
        sb.append(", errorIndex=").append(errorIndex);
        for (int i = 0; i < getVarBindCount(); i++) {
            sb.append(", ").append(getVarBind(i));
        }
        return sb.toString();
    }

    // ---- conversion to and from the SNMP core (com.fenbetix.snmp), which does the wire work

    /**
     * @return the core PDU with the same command, request ID, error fields, version,
     *         community, context and bindings
     */
    com.fenbetix.snmp.SnmpPdu toCorePdu()
    {
        SnmpVarBind[] vbs = getVarBinds();
        com.fenbetix.snmp.VarBind[] cvbs = new com.fenbetix.snmp.VarBind[vbs.length];
        for (int i = 0; i < vbs.length; i++) {
            cvbs[i] = toCoreVarBind(vbs[i]);
        }
        com.fenbetix.snmp.SnmpPdu pdu = new com.fenbetix.snmp.SnmpPdu(command, cvbs, requestID);
        pdu.setVersion(version);
        if (community != null) {
            pdu.setCommunity(community);
        }
        pdu.setErrorStatus(errorStatus);
        pdu.setErrorIndex(errorIndex);
        if (contextName != null) {
            pdu.setContextName(contextName);
        }
        if (contextEngineID != null) {
            pdu.setContextEngineID(contextEngineID);
        }
        return pdu;
    }

    /**
     * @return a PDU of this package holding the fields and bindings of the core PDU, or null for
     *         null
     */
    static SnmpPdu fromCorePdu(com.fenbetix.snmp.SnmpPdu cpdu)
    {
        if (cpdu == null) {
            return null;
        }
        SnmpPdu pdu = new SnmpPdu(cpdu.getCommand());
        pdu.requestID = cpdu.getRequestID();
        pdu.version = cpdu.getVersion();
        pdu.community = cpdu.getCommunity();
        pdu.errorStatus = cpdu.getErrorStatus();
        pdu.errorIndex = cpdu.getErrorIndex();
        pdu.contextName = cpdu.getContextName();
        pdu.contextEngineID = cpdu.getContextEngineID();
        pdu.authFailed = cpdu.isSnmpV3AuthenticationFailed();
        pdu.remoteHost = cpdu.getSourceAddress();
        pdu.remotePort = cpdu.getSourcePort();
        pdu.hasMore = cpdu.hasMore();
        com.fenbetix.snmp.VarBind[] cvbs = cpdu.getVarBinds();
        for (int i = 0; cvbs != null && i < cvbs.length; i++) {
            pdu.addVarBind(fromCoreVarBind(cvbs[i]));
        }
        return pdu;
    }

    static com.fenbetix.snmp.VarBind toCoreVarBind(SnmpVarBind vb)
    {
        return new com.fenbetix.snmp.VarBind(toCoreOid(vb.getName()), toCoreValue(vb.getValue()));
    }

    static SnmpVarBind fromCoreVarBind(com.fenbetix.snmp.VarBind vb)
    {
        return new SnmpVarBind(fromCoreOid(vb.getName()), fromCoreValue(vb.getValue()));
    }

    static com.fenbetix.snmp.Oid toCoreOid(SnmpOID oid)
    {
        return new com.fenbetix.snmp.Oid(oid.getSubIds());
    }

    static SnmpOID fromCoreOid(com.fenbetix.snmp.Oid oid)
    {
        return new SnmpOID(oid.getValue());
    }

    /**
     * Converts a value of this package to the core value of the same SMI type, by its BER tag.
     */
    static com.fenbetix.snmp.SnmpValue toCoreValue(SnmpDataType v)
    {
        if (v == null) {
            return new com.fenbetix.snmp.AsnNull();
        }
        // A value of an unexpected class for its tag goes as its text
        if ((v.getType() == 0x04 || v.getType() == 0x40 || v.getType() == 0x44) && !(v instanceof OctetStringValue)
                || (v.getType() >= 0x41 && v.getType() <= 0x43) && !(v instanceof SnmpUnsignedNumber)
                || v.getType() == 0x46 && !(v instanceof SnmpCounter64)
                || v.getType() == 0x06 && !(v instanceof SnmpOID)) {
            return new com.fenbetix.snmp.OctetString(String.valueOf(v));
        }
        switch (v.getType()) {
        case 0x02:
            if (v instanceof IntegerValue) {
                return new com.fenbetix.snmp.AsnInteger(((IntegerValue) v).getValue());
            }
            if (v instanceof SnmpInteger) {
                return new com.fenbetix.snmp.AsnInteger(((SnmpInteger) v).getValue());
            }
            return new com.fenbetix.snmp.AsnInteger(v.toString());
        case 0x04:
            return new com.fenbetix.snmp.OctetString(((OctetStringValue) v).getValue());
        case 0x06:
            return toCoreOid((SnmpOID) v);
        case 0x40:
            return new com.fenbetix.snmp.IpAddress(((OctetStringValue) v).getValue());
        case 0x41:
            return new com.fenbetix.snmp.SnmpCounter32(((SnmpUnsignedNumber) v).getValue());
        case 0x42:
            return new com.fenbetix.snmp.SnmpGauge32(((SnmpUnsignedNumber) v).getValue());
        case 0x43:
            return new com.fenbetix.snmp.TimeTicks(((SnmpUnsignedNumber) v).getValue());
        case 0x44:
            return new com.fenbetix.snmp.OpaqueValue(((OctetStringValue) v).getValue());
        case 0x46:
            return new com.fenbetix.snmp.AsnCounter64(((SnmpCounter64) v).getValue());
        case 0x80:
            return new com.fenbetix.snmp.NoSuchObjectValue();
        case 0x81:
            return new com.fenbetix.snmp.NoSuchInstanceValue();
        case 0x82:
            return new com.fenbetix.snmp.EndOfMibViewValue();
        default:
            return new com.fenbetix.snmp.AsnNull();
        }
    }

    /**
     * Converts a core value to the value of this package of the same SMI type, by its BER tag.
     */
    static SnmpDataType fromCoreValue(com.fenbetix.snmp.SnmpValue v)
    {
        if (v == null) {
            return new NullValue();
        }
        // A value of an unexpected class for its tag comes as its text
        if ((v.getType() == 0x04 || v.getType() == 0x40 || v.getType() == 0x44)
                && !(v instanceof com.fenbetix.snmp.OctetString)
                || (v.getType() >= 0x41 && v.getType() <= 0x43) && !(v instanceof com.fenbetix.snmp.SnmpUnsignedInteger)
                || v.getType() == 0x02 && !(v instanceof com.fenbetix.snmp.AsnInteger)
                || v.getType() == 0x46 && !(v instanceof com.fenbetix.snmp.AsnCounter64)
                || v.getType() == 0x06 && !(v instanceof com.fenbetix.snmp.Oid)) {
            return new OctetStringValue(String.valueOf(v));
        }
        switch (v.getType()) {
        case 0x02:
            return new IntegerValue(((com.fenbetix.snmp.AsnInteger) v).getValue());
        case 0x04:
            return new OctetStringValue(((com.fenbetix.snmp.OctetString) v).getValue());
        case 0x06:
            return fromCoreOid((com.fenbetix.snmp.Oid) v);
        case 0x40:
            return new IpAddressValue(((com.fenbetix.snmp.OctetString) v).getValue());
        case 0x41:
            return new SnmpCounter32(((com.fenbetix.snmp.SnmpUnsignedInteger) v).getValue());
        case 0x42:
            return new SnmpGauge32(((com.fenbetix.snmp.SnmpUnsignedInteger) v).getValue());
        case 0x43:
            return new TimeTicksValue(((com.fenbetix.snmp.SnmpUnsignedInteger) v).getValue());
        case 0x44:
            return new OpaqueValue(((com.fenbetix.snmp.OctetString) v).getValue());
        case 0x46:
            return new SnmpCounter64(((com.fenbetix.snmp.AsnCounter64) v).getValue());
        case 0x80:
            return new NoSuchObjectValue();
        case 0x81:
            return new NoSuchInstanceValue();
        case 0x82:
            return new EndOfMibViewValue();
        default:
            return new NullValue();
        }
    }
}
