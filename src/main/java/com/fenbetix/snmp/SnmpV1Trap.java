package com.fenbetix.snmp;

import com.fenbetix.util.IntHashtable;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.TimeSpan;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An SNMP version 1 trap
 */
public class SnmpV1Trap extends PduBase implements SnmpValue {
    Oid _enterprise;
    IpAddress _agentAddr = DEFAULT_ADDRESS;
    InetAddress _packetAddr;
    int _generic = 0;
    int _specific = 0;
    long _timestamp = 0;
    String _community;
    // Map from V1Generic value to V2 trap OID
    static IntHashtable _trapmap = new IntHashtable();
    /**
     * The static block below runs after this initializer in textual order, so it overwrites this
     * null; moving the block above this line would leave DEFAULT_ADDRESS null. New traps take
     * their agent address from this value.
     */
    static IpAddress DEFAULT_ADDRESS = null;

    static {
        // Set default ip address
        try {
            InetAddress addr = InetAddress.getLocalHost();
            DEFAULT_ADDRESS = new IpAddress(addr.getAddress());
        } catch (UnknownHostException e) {
            Logger2.error(e);
            DEFAULT_ADDRESS = new IpAddress("0.0.0.0");
        }

        // Maps generic codes 0 to 5 to their V2 notification OIDs for toV2Trap. Code 6
        // (enterprise-specific) has no entry because its OID is built from the enterprise OID.
        _trapmap.put(SnmpV1Trap.COLD_START_TRAP, TrapV2PDU.COLD_START_TRAP_OID);
        _trapmap.put(SnmpV1Trap.WARM_START_TRAP, TrapV2PDU.WARM_START_TRAP_OID);
        _trapmap.put(SnmpV1Trap.LINK_DOWN_TRAP, TrapV2PDU.LINK_DOWN_TRAP_OID);
        _trapmap.put(SnmpV1Trap.LINK_UP_TRAP, TrapV2PDU.LINK_UP_TRAP_OID);
        _trapmap.put(SnmpV1Trap.AUTHENTICATION_FAILURE_TRAP, TrapV2PDU.AUTHENTICATION_FAILURE_TRAP_OID);
        _trapmap.put(SnmpV1Trap.EGPNEIGHBOR_LOSS_TRAP, TrapV2PDU.EGPNEIGHBOR_LOSS_OID);
    }

    SnmpV1Trap() {
    }

    /**
     * Creates an enterprise trap
     *
     * @param enterprise vendor enterprise OID
     */
    public SnmpV1Trap(Oid enterprise) {
        this();
        _enterprise = new Oid(enterprise);
    }

    /**
     * Creates an enterprise trap
     *
     * @param enterprise vendor enterprise OID
     */
    public SnmpV1Trap(String enterprise) {
        this(new Oid(enterprise));
    }

    /**
     * Creates a copy
     *
     * @param trap source object
     */
    public SnmpV1Trap(SnmpV1Trap trap) {
        super(trap);
        _enterprise = trap._enterprise;
        _agentAddr = trap._agentAddr;
        _generic = trap._generic;
        _specific = trap._specific;
        _timestamp = trap._timestamp;
        // The enterprise OID and agent address are assigned by reference, not rebuilt. The
        // sender's packet address is not carried over.
        _community = StringUtil.cloneString(trap._community);
    }

    /**
     * Decodes the SNMP V1 Trap data
     *
     * @param data   data buffer
     * @param offset offset from the buffer
     * @return an SnmpV1Trap object
     * @throws AsnException if any BER error occurs
     */
    public static SnmpV1Trap decodeV1Trap(byte[] data, int offset) throws AsnException {
        AsnDecoder ad = new AsnDecoder(data, offset);
        return (SnmpV1Trap) ad.decodeMessage(false);
    }


    public static byte[] encodeV1Trap(SnmpV1Trap v1trap) throws SnmpException {
        SnmpEncoder enc = new SnmpEncoder();
        enc.encodeTrapPdu(v1trap, v1trap.getCommunity());
        // Return only the first getLength() bytes of the encoder's buffer, so the result is
        // exactly the encoded message.
        byte[] b = enc.getBuffer();
        int len = enc.getLength();
        byte[] data = new byte[len];
        System.arraycopy(b, 0, data, 0, len);
        return data;
    }

    /**
     * Gets the vendor enterprise OID
     *
     * @return enterprise OID
     */
    public Oid getEnterprise() {
        return _enterprise;
    }

    /**
     * Sets the vendor enterprise OID
     *
     * @param enterprise enterprise OID
     */
    public void setEnterprise(Oid enterprise) {
        _enterprise = new Oid(enterprise);
    }

    /**
     * Sets the vendor enterprise OID
     *
     * @param enterprise enterprise OID
     */
    public void setEnterprise(String enterprise) {
        _enterprise = new Oid(enterprise);
    }

    /**
     * Gets the ip address of agent
     *
     * @return agent's ip address
     */
    public IpAddress getIpAddress() {
        return _agentAddr;
    }

    /**
     * Gets the address of trap sender. It is useful with SNMP V1 because the SNMP V1
     * Trap doesn't contain the sender's address.
     *
     * @return the address of the machine which sends this trap
     */
    public InetAddress getTrapSenderIpAddress() {
        return _packetAddr;
    }

    /**
     * Sets the address of the trap sender
     *
     * @param addr InetAddress object
     */
    public void setTrapSenderIpAddress(InetAddress addr) {
        _packetAddr = addr;
    }

    /**
     * Sets the ip address of agent
     */
    public void setIpAddress(IpAddress ipAddr) {
        _agentAddr = ipAddr;
    }

    /**
     * Sets the ip address of agent
     * An invalid IP address string results in a default address value.
     */
    public void setIpAddress(String ip) {
        // An invalid string does not throw; it leaves the agent address at IpAddress's
        // no-argument default.
        if (IpAddress.isValidIpAddress(ip)) {
            _agentAddr = new IpAddress(ip);
        } else {
            _agentAddr = new IpAddress();
        }
    }

    /**
     * Sets the ip address of agent
     * Addresses other than IPv4 result in a default address value.
     */
    public void setIpAddress(InetAddress addr) {
        // addr must not be null. Only a 4-byte (IPv4) address is kept, because the V1 agent-addr
        // field holds IPv4 only.
        byte[] b = addr.getAddress();
        if (b != null && b.length == 4) {
            _agentAddr = new IpAddress(addr.getHostAddress());
        } else {
            _agentAddr = new IpAddress();
        }
    }

    /**
     * Some fixed types of traps as classified by SNMP.
     * -------------------------COLD_START_TRAP----------------------------
     * The sending protocol entity is reinitializing itself such that the
     * agent's configuration or the protocol entity implementation may be
     * altered.
     * -------------------------WARM_START_TRAP----------------------------
     * The sending protocol entity is reinitializing itself such that neither
     * the agent's configuration nor the protocol entity implementation may be
     * altered.
     * -------------------------LINK_DOWN_TRAP----------------------------
     * A communication link from the sending protocol entity goes down.
     * The first variable binding in this Trap PDU specifies the interface concerned.
     * -------------------------LINK_UP_TRAP----------------------------
     * A communication link from the sending  protocol entity comes up.
     * The first variable binding in this returned specifies the interface concerned.
     * -------------------------AUTHENTICATION_FAILURE_TRAP----------------------------
     * An authentication failure event has occurred
     * -------------------------EGPNEIGHBOR_LOSS_TRAP----------------------------
     * An EGP peer is down
     */
    public static final int COLD_START_TRAP = 0;
    public static final int WARM_START_TRAP = 1;
    public static final int LINK_DOWN_TRAP = 2;
    public static final int LINK_UP_TRAP = 3;
    public static final int AUTHENTICATION_FAILURE_TRAP = 4;
    public static final int EGPNEIGHBOR_LOSS_TRAP = 5;
    /**
     * Indexed by generic code, so the order must match the constants 0 to 5 above. Index 6 is the
     * enterprise-specific code.
     */
    private final static String[] GENERIC_STRING = {
            "coldStart",
            "warmStart",
            "linkDown",
            "linkUp",
            "authenticationFailure",
            "egpNeighborLoss",
            "enterpriseSpecific"
    };

    /**
     * Gets the generic trap type
     *
     * @return generic type
     */
    public int getGeneric() {
        return _generic;
    }

    /**
     * Gets the string for generic
     *
     * @return generic string
     */
    public String getGenericString() {
        // Codes outside 0 to 6, including negatives, yield null rather than throwing.
        if (_generic >= 0 && _generic < GENERIC_STRING.length) {
            return GENERIC_STRING[_generic];
        } else {
            return null;
        }
    }

    /**
     * Sets the generic trap type
     *
     * @param generic generic type
     */
    public void setGeneric(int generic) {
        _generic = generic;

        // Any code below 6, including negatives, clears the specific code. Calling setSpecific and
        // then setGeneric(0..5) therefore leaves specific at 0.
        if (_generic < 6) {
            _specific = 0;
        }
    }

    /**
     * Gets the specific trap code
     *
     * @return specific trap code
     */
    public int getSpecific() {
        return _specific;
    }

    /**
     * Sets the specific trap code
     *
     * @param specific specific trap code
     */
    public void setSpecific(int specific) {
        _specific = specific;
        // A positive specific code forces generic to 6 (enterprise-specific). Zero or negative
        // values leave generic unchanged.
        if (specific > 0) {
            _generic = 6;
        }
    }

    /**
     * Gets the time stamp
     *
     * @return the timestamp
     */
    public long getTimestamp() {
        return _timestamp;
    }

    /**
     * Sets the time stamp
     *
     * @param timestamp the timestamp
     */
    public void setTimestamp(long timestamp) {
        _timestamp = timestamp;
    }

    public String getTimestampString() {
        // The timestamp is in hundredths of a second and is scaled by 10 to milliseconds, e.g. 150
        // becomes 1500 ms.
        return "" + new TimeSpan(_timestamp * 10);
    }

    /**
     * Gets the community string
     *
     * @return the community string
     */
    public String getCommunity() {
        return _community;
    }

    /**
     * Sets community string
     *
     * @param community community string
     */
    public void setCommunity(String community) {
        _community = community;
    }

    /**
     * Gets the variable bindings
     *
     * @return variable bindings
     */
    public VarBind[] getVariables() {
        return getVarBinds();
    }

    /**
     * Gets the V1 Trap type
     *
     * @return type
     */
    public int getType() {
        return -92; // V1 trap PDU tag (0xA4)
    }

    /**
     * Gets the string for type
     *
     * @return type string
     */
    public String getTypeString() {
        return "V1Trap";
    }

    /**
     * Converts the V1 Trap to V2 Trap
     *
     * @return the V2 Trap converted from V1 Trap
     */
    public Notification2 toV2Trap() {
        return toV2Trap(false);
    }

    /**
     * Converts the V1 Trap to V2 Trap
     *
     * @param shouldMapOids True if you want to map the additinal items from V1 Trap as v2Trap OID
     * @return the V2 Trap converted from V1 Trap
     */
    public Notification2 toV2Trap(boolean shouldMapOids) {
        Oid notifOid = null;

        // Process OID
        if (_generic == 6) {
            notifOid = new Oid(_enterprise);
            notifOid.append(new long[]{
                    0, _specific
            });
        } else {
            // Other generic codes are looked up in _trapmap, which only has entries for 0 to 5.
            notifOid = new Oid((Oid) _trapmap.get(_generic));
        }

        Notification2 trap = new Notification2(_timestamp, notifOid, _varbinds.toArray());

        // Process additional OIDs(v2Trap's varbinds)
        if (shouldMapOids) {
            // Marks which of the three V2_ADDITIONAL_OIDS already appear among the varbinds, so
            // those are not added a second time.
            boolean[] discards = new boolean[3];
            int len = discards.length;

            for (int i = 0; i < _varbinds.size(); i++) {
                VarBind vb = _varbinds.get(i);

                for (int j = 0; j < len; j++) {
                    boolean b = vb.getName().equals(V2_ADDITIONAL_OIDS[j]);
                    if (b) {
                        discards[j] = true;
                    }
                }
            }

            // Missing entries are appended in V2_ADDITIONAL_OIDS order: agent address, community,
            // enterprise. The index checks below rely on that order.
            for (int i = 0; i < len; i++) {
                if (!discards[i]) {
                    SnmpValue nullObject = null;

                    if (i == 0) {
                        nullObject = _agentAddr;
                    } else if (i == 1) {
                        nullObject = new OctetString(_community);
                    } else if (i == 2) {
                        nullObject = _enterprise;
                    }

                    VarBind vb = new VarBind(new Oid(V2_ADDITIONAL_OIDS[i]), nullObject);
                    trap.addVarBind(vb);
                }
            }
        }

        // Should be done even if "shouldMapOids = false"
        trap.setIpAddress(_agentAddr.toString());

        return trap;
    }

    final static Oid SNMP_TRAP_ADDRESS_OID = new Oid(".1.3.6.1.6.3.18.1.3.0");
    final static Oid SNMP_TRAP_COMMUNITY_OID = new Oid(".1.3.6.1.6.3.18.1.4.0");

    /**
     * Must stay after the two OIDs above, because array initializers read static fields in textual
     * order. The positions match the index branches in toV2Trap and the length-3 discards array.
     */
    final static Oid[] V2_ADDITIONAL_OIDS = {
            SNMP_TRAP_ADDRESS_OID,
            SNMP_TRAP_COMMUNITY_OID,
            Notification2.SNMP_TRAP_ENTERPRISE_OID
    };

    /**
     * Makes a safe copy
     *
     * @return a safe copy
     */
    public SnmpValue copy() {
        return new SnmpV1Trap(this);
    }

    /**
     * Encodes the object based on BER
     *
     * @param enc the encoder
     * @return Number of the bytes from encoding
     * @throws SnmpException if any SNMP error occurs
     */
    public int encode(SnmpEncoder enc) throws SnmpException {
        return enc.encodeTrap(this);
    }

    /**
     * Returns a string describing this snmp v1 trap
     *
     * @return String string describing this SNMP V1 trap
     */
    public String toString() {
        String str = "";
        str += "Community:\t\t" + StringUtil.convertNull(_community) + "\r\n";
        str += "Enterprise OID:\t\t" + getEnterprise() + "\r\n";
        str += "Ip Address:\t\t" + getIpAddress() + "\r\n";
        str += "Generic:\t\t" + getGenericString() + "\r\n";
        str += "Specific:\t\t" + getSpecific() + "\r\n";
        str += "TimeStamp:\t\t" + getTimestampString() + "\r\n";

        for (int i = 0, cnt = getVarBindCount(); i < cnt; i++) {
            str += getVarBind(i).toString() + "\r\n";
        }
        return str;
    }

}
