package com.fenbetix.snmp.agent;

import com.fenbetix.util.StringUtil;
import java.net.InetAddress;
import java.util.Hashtable;

/**
 * Encapsulates a TrapPDU
 */
public abstract class TrapPdu extends SnmpPdu {

    /**
     * Constant object id of sysUpTime
     */
    public static final Oid SYS_UP_TIME_OID = new Oid(".1.3.6.1.2.1.1.3.0");

    /**
     * Constant object id of snmpTrapOID
     */
    public static final Oid SNMP_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.4.1.0");

    /**
     * Constant object id of snmpTrapEnterprise.0
     */
    public static final Oid SNMP_TRAP_ENTERPRISE_OID = new Oid(".1.3.6.1.6.3.1.1.4.3.0");

    /**
     * Constant object id of trap cold start
     */
    public static final Oid COLD_START_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.1");

    /**
     * Constant object id of trap warm start
     */
    public static final Oid WARM_START_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.2");

    /**
     * Constant object id of trap link down
     */
    public static final Oid LINK_DOWN_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.3");

    /**
     * Constant object id of trap link up
     */
    public static final Oid LINK_UP_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.4");

    /**
     * Constant object id of trap authentication failure
     */
    public static final Oid AUTHENTICATION_FAILURE_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.5");

    /**
     * Constant object id of trap EGP neighbor loss
     */
    public static final Oid EGPNEIGHBOR_LOSS_OID = new Oid(".1.3.6.1.6.3.1.1.5.6");

    TrapPdu() {
    }

    /**
     * Constructor of TrapPdu
     *
     * @param sysUpTime sysUpTime that this trap occurred in hundredths of a second
     * @param trapOid   the OID that indicates the trap type
     * @param vbs       the array of VarBind objects to be contained in this trap.
     *                  Note that this array does not contain the varbinds of sysUpTime and snmpTrapOID.
     */
    public TrapPdu(long sysUpTime, Oid trapOid, VarBind vbs[]) {
        this();
        // Starting from an empty list keeps sysUpTime at index 0 and snmpTrapOID at index 1. The
        // getters and toV1Trap read them by those positions.
        removeAllVarBinds();
        TimeTicks ticks = new TimeTicks(sysUpTime);

        VarBind vb = new VarBind(SYS_UP_TIME_OID, ticks);
        addVarBind(vb);
        vb = new VarBind(SNMP_TRAP_OID, trapOid);
        addVarBind(vb);
        addVarBinds(vbs);
    }

    /**
     * Constructor of TrapPdu.
     *
     * @param sysUpTime sysUpTime that this trap occurred in hundredths of a second
     * @param trapOid   the OID that indicates the trap type
     */
    public TrapPdu(long sysUpTime, Oid trapOid) {
        this(sysUpTime, trapOid, null);
    }

    /**
     * Copy constructor
     */
    public TrapPdu(TrapPdu trap) {
        super(trap);
    }


    /**
     * Returns the sysUpTime in hundredths of a second
     */
    public long getSysUpTime() {
        // Index 0 holds sysUpTime by construction order.
        VarBind vb = (VarBind) _varbinds.get(0);
        SnmpValue value = vb.getValue();
        // ASN.1 tags: 67 TimeTicks, 66 unsigned 32-bit, 2 INTEGER
        if (value.getType() == 67 ||
                value.getType() == 66) {

            long ticks = ((IUnsignedInteger32) value).getValue();
            return ticks;
        } else if (value.getType() == 2) {
            return ((IInteger32) value).getValue();
        } else {
            // For any other value type, the text is accepted only if it is all digits. Otherwise
            // an SnmpStatusException is thrown.
            String ticksStr = value.toString();
            if (StringUtil.isDigit(ticksStr)) {
                return Long.parseLong(ticksStr);
            } else {
                throw new SnmpStatusException("Unknown sysUpTime object");
            }
        }
    }

    /**
     * Sets the sysUpTime for this trap.
     */
    public void setSysUpTime(long time) {
        // Replaces the value of the existing index 0 varbind instead of adding a new one.
        VarBind vb = (VarBind) _varbinds.get(0);
        TimeTicks ticks = new TimeTicks(time);
        vb.setValue(ticks);
    }

    /**
     * Returns the sysUpTime as a time string
     */
    public String getSysUpTimeString() {
        long ticks = getSysUpTime();
        return TimeTicks.getTimeString(ticks);
    }

    /**
     * Returns the value of snmpTrapOID varbind.
     * It's the second object identifier in the varbinds, namely the <code>index == 1</code> element of the array
     */
    public Oid getSnmpTrapOID() {
        // With fewer than two varbinds there is no snmpTrapOID, so null is returned.
        if (_varbinds.size() > 1) {
            VarBind vb = (VarBind) _varbinds.get(1);
            SnmpValue value = vb.getValue();
            // 6: OBJECT IDENTIFIER tag
            if (value.getType() == 6) {
                return (Oid) value;
            } else {
                // A value that is not an OBJECT IDENTIFIER is rebuilt as an Oid from its text.
                String str = value.toString();
                Oid fullOid = new Oid(str);
                return fullOid;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the varbind objects contained in this trap.
     * Note that the sysUpTime and snmpTrapOID varbinds aren't contained in the array being returned.
     */
    public VarBind[] getObjects() {
        // Skips sysUpTime and snmpTrapOID. With fewer than two varbinds the size is negative and
        // the array creation throws.
        VarBind vbs[] = new VarBind[_varbinds.size() - 2];
        for (int i = 0; i < vbs.length; i++) {
            vbs[i] = (VarBind) _varbinds.get(i + 2);
        }
        return vbs;
    }

    /**
     * @return the IP address of the SNMP agent that send this trap
     */
    @Override
    public String getIpAddress() {
        return _senderAddress;
    }

    /**
     * @param ip the IP address of the traped SNMP agent
     */
    @Override
    public void setIpAddress(String ip) {
        _senderAddress = ip;
    }

    /**
     * Sets the IP address of SNMP agent.
     *
     * @param addr InetAddress object
     */
    public void setIpAddress(InetAddress addr) {
        // Stores the textual form of the address.
        _senderAddress = addr.getHostAddress();
    }

    /**
     * Returns the community, sysUpTime, snmpTrapOID and the other varbinds of this trap as text
     */
    @Override
    public String toString() {
        String version = "";
        version += "Community:\t\t" + StringUtil.convertNull(_community) + "\r\n";
        version += "sysUpTime.0:\t\t" + getSysUpTimeString() + "\r\n";
        version += "snmpTrapOID.0:\t\t" + getSnmpTrapOID() + "\r\n";
        // Exactly two varbinds means only sysUpTime and snmpTrapOID are present, so nothing more
        // is appended.
        if (getVarBindCount() > 2) {
            VarBind vbs[] = getObjects();
            for (int i = 0; i < vbs.length; i++) {
                version += vbs[i].toString() + "\r\n";
            }
        }
        return version;
    }

    /**
     * Maps each standard trap OID to its v1 generic trap number, 0 to 5.
     */
    static final Hashtable _genericTraps = new Hashtable();

    static {
        _genericTraps.put(COLD_START_TRAP_OID, new Integer(0));
        _genericTraps.put(WARM_START_TRAP_OID, new Integer(1));
        _genericTraps.put(LINK_DOWN_TRAP_OID, new Integer(2));
        _genericTraps.put(LINK_UP_TRAP_OID, new Integer(3));
        _genericTraps.put(AUTHENTICATION_FAILURE_TRAP_OID, new Integer(4));
        _genericTraps.put(EGPNEIGHBOR_LOSS_OID, new Integer(5));
    }

    /**
     * Enterprise used for generic traps when no snmpTrapEnterprise.0 varbind is present.
     */
    static final Oid SNMP_TRAPS = new Oid(".1.3.6.1.6.3.1.1.5");

    /**
     * Converts the SnmpV2Trap object to SnmpV1Trap object.
     * IP address of the SnmpV1Trap is the sender's IP address returned by getIpAddress().<br>
     * Community is set with method getCommunity().<br>
     * 1) If the snmpTrapOID of this trap is cold/warm start, link down, link up, authentication failure, or egpNeighborLoss,
     * the generic trap type of SnmpV1Trap is set to 0 to 5 respectively. The enterprise is taken from the first varbind
     * whose OID is <code>snmpTrapEnterprise.0</code>, or is SNMP_TRAPS if there's none.<br>
     * 2) Otherwise, the enterprise is the snmpTrapOID without its last sub-identifier (and without the one before it
     * if that is 0), the enterprise specific number is the last sub-identifier, and generic trap type is set to 6.<br>
     * timestamp: the sysUpTime value, if it is numeric.<br>
     * Varbinds of this trap other than sysUpTime and snmpTrapOID are copied, except the one used as enterprise
     * and those whose value type is 70.
     *
     * @return the converted SnmpV1Trap object.
     */
    public SnmpV1Trap toV1Trap() {
        return toV1Trap(getIpAddress());
    }

    /**
     * Same as toV1Trap() except that the IP address of the converted SnmpV1Trap is <code>ip</code>,
     * not got from the sender's IP address or from TrapPdu.setIpAddress().
     *
     * @param ip String represents IP address
     */
    public SnmpV1Trap toV1Trap(String ip) {
        SnmpV1Trap v1Trap = null;
        VarBind[] vbs = getObjects();
        boolean[] vbIndicators = new boolean[vbs.length];
        // Expects the index 1 varbind to hold an Oid value, as the constructor puts it there. Any
        // other value type fails this cast.
        Oid trapOid = (Oid) ((VarBind) _varbinds.get(1)).getValue();
        int generic = 0;
        int specific = 0;
        // Only the six standard trap OIDs are found here. Every other snmpTrapOID takes the
        // enterprise-specific path.
        Integer genericInt = (Integer) _genericTraps.get(trapOid);
        if (genericInt == null) {
            // When the second-to-last sub-identifier is 0, it is dropped along with the last one.
            // For example, .1.3.6.1.4.1.9.0.5 gives enterprise .1.3.6.1.4.1.9 and specific 5, and
            // .1.3.6.1.4.1.9.5 gives the same pair.
            if (trapOid.get(trapOid.getLength() - 2) == 0) {
                v1Trap = new SnmpV1Trap(trapOid.suboid(0, trapOid.getLength() - 2));
            } else {
                v1Trap = new SnmpV1Trap(trapOid.suboid(0, trapOid.getLength() - 1));
            }
            // The last sub-identifier is narrowed to int to become the v1 specific trap number.
            specific = (int) trapOid.get(trapOid.getLength() - 1);
        } else {
            generic = genericInt.intValue();
        }
        for (int i = 0; i < vbs.length; i++) {
            // v1Trap is still null here only for the six generic traps, so snmpTrapEnterprise.0 is
            // looked at only for them, and only its first occurrence is used. That varbind is
            // flagged so it is not copied again as an ordinary varbind.
            if (v1Trap == null && vbs[i].getName().equals(SNMP_TRAP_ENTERPRISE_OID)) {
                v1Trap = new SnmpV1Trap((Oid) vbs[i].getValue());
                vbIndicators[i] = true;
            } else {
                SnmpValue v = vbs[i].getValue();
                // values of type 70 are not carried over to the v1 trap
                if (v.getType() == 70) {
                    vbIndicators[i] = true;
                }
            }
        }
        if (v1Trap == null) {
            v1Trap = new SnmpV1Trap(SNMP_TRAPS);
        }
        // Flagged varbinds, meaning the enterprise one and those of type 70, are left out.
        for (int i = 0; i < vbs.length; i++) {
            if (vbIndicators[i]) {
                continue;
            }
            v1Trap.addVarBind(vbs[i]);
        }

        // The timestamp is set only when the sysUpTime text is numeric. Otherwise the v1 trap
        // keeps its own default.
        String sysuptime = ((VarBind) _varbinds.get(0)).getValue().toString();
        if (StringUtil.isNumeric(sysuptime)) {
            v1Trap.setTimestamp(Long.parseLong(sysuptime));
        }
        v1Trap.setIpAddress(ip);
        if (genericInt == null) {
            v1Trap.setSpecific(specific);
            // 6: enterprise specific generic trap type
            v1Trap.setGeneric(6);
        } else {
            v1Trap.setGeneric(generic);
        }
        v1Trap.setCommunity(this.getCommunity());
        return v1Trap;
    }
}
