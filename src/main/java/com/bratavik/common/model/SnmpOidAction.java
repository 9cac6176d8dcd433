/*
 * Defines the shared base for SNMP query actions: a subclass fetches variable bindings for _oid
 * through queryBindings, and getResult passes that list through processValues, which can rewrite
 * binding values using a ProcessValue built from a composition string. getType reports which of
 * the three action codes a subclass performs. Static lookup tables translate numeric codes for
 * interface status, route type, switch type and interface type into names, keyed by the decimal
 * code as a string. Callers set the OID, and optionally a mapping table, before querying;
 * setProcessValue must be called first if values are to be rewritten.
 */
package com.bratavik.common.model;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.OctetStringValue;
import com.bratavik.common.util.CompactProperties;

import java.io.Serializable;
import java.util.ArrayList;

import org.jboss.logging.Logger;

public abstract class SnmpOidAction implements Serializable {
    private static final Logger _logger = Logger.getLogger(
            SnmpOidAction.class.getName());
    /**
     * Action kind codes returned by getType; SnmpOidGetSubtreeAction reports GET_SUBTREE_ACTION.
     */
    public static final int GET_ACTION = 1;
    public static final int GET_NEXT_ACTION = 2;
    public static final int GET_SUBTREE_ACTION = 3;

    public static final String IF_STATUS_MAP_UP = "up";
    public static final String IF_STATUS_MAP_DOWN = "down";
    public static final String IF_STATUS_MAP_TESTING = "testing";
    /**
     * Interface status table, filled in the static block below with the string keys "1" to "3";
     * other codes have no entry.
     */
    public static final CompactProperties IF_STATUS_MAP =
            new CompactProperties();

    static {
        IF_STATUS_MAP.put("1", IF_STATUS_MAP_UP);
        IF_STATUS_MAP.put("2", IF_STATUS_MAP_DOWN);
        IF_STATUS_MAP.put("3", IF_STATUS_MAP_TESTING);
    }

    public static final String ROUTE_TYPE_MAP_OTHER = "other";
    public static final String ROUTE_TYPE_MAP_INVALID = "invalid";
    public static final String ROUTE_TYPE_MAP_DIRECT = "direct";
    public static final String ROUTE_TYPE_MAP_INDIRECT = "indirect";
    /**
     * Route type table with the string keys "1" to "4", e.g. "3" for "direct".
     */
    public static final CompactProperties ROUTE_TYPE_MAP =
            new CompactProperties();

    static {
        ROUTE_TYPE_MAP.put("1", ROUTE_TYPE_MAP_OTHER);
        ROUTE_TYPE_MAP.put("2", ROUTE_TYPE_MAP_INVALID);
        ROUTE_TYPE_MAP.put("3", ROUTE_TYPE_MAP_DIRECT);
        ROUTE_TYPE_MAP.put("4", ROUTE_TYPE_MAP_INDIRECT);
    }

    public static final String SWITCH_TYPE_MAP_UNKNOWN = "unknown";
    public static final String SWITCH_TYPE_MAP_TRANSPARENT_ONLY = "transparent-only";
    public static final String SWITCH_TYPE_MAP_SOURCEROUTE_ONLY = "sourceroute-only";
    public static final String SWITCH_TYPE_MAP_SRT = "srt";
    /**
     * Switch type table with the string keys "1" to "4", e.g. "4" for "srt".
     */
    public static final CompactProperties SWITCH_TYPE_MAP =
            new CompactProperties();

    static {
        SWITCH_TYPE_MAP.put("1", SWITCH_TYPE_MAP_UNKNOWN);
        SWITCH_TYPE_MAP.put("2", SWITCH_TYPE_MAP_TRANSPARENT_ONLY);
        SWITCH_TYPE_MAP.put("3", SWITCH_TYPE_MAP_SOURCEROUTE_ONLY);
        SWITCH_TYPE_MAP.put("4", SWITCH_TYPE_MAP_SRT);
    }

    public static final String IF_TYPE_MAP_OTHER = "other";
    public static final String IF_TYPE_MAP_REGULAR1822 = "regular1822";
    public static final String IF_TYPE_MAP_HDH1822 = "hdh1822";
    public static final String IF_TYPE_MAP_DDN_X25 = "ddn-x25";
    public static final String IF_TYPE_MAP_RFC877_X25 = "rfc877-x25";
    public static final String IF_TYPE_MAP_ETHERNET_CSMACD =
            "ethernet-csmacd";
    public static final String IF_TYPE_MAP_ISO88023_CSMACD = "iso88023-csmacd";
    public static final String IF_TYPE_MAP_ISO88024_TOKENBUS = "iso88024-tokenBus";
    public static final String IF_TYPE_MAP_ISO88025_TOKENRING = "iso88025-tokenRing";
    public static final String IF_TYPE_MAP_ISO88026_MAN = "iso88026-man";
    public static final String IF_TYPE_MAP_STARLAN = "starLan";
    public static final String IF_TYPE_MAP_PROTEON_10MBIT = "proteon-10Mbit";
    public static final String IF_TYPE_MAP_PROTEON_80MBIT = "proteon-80Mbit";
    public static final String IF_TYPE_MAP_HYPERCHANNEL = "hyperchannel";
    public static final String IF_TYPE_MAP_FDDI = "fddi";
    public static final String IF_TYPE_MAP_LAPB = "lapb";
    public static final String IF_TYPE_MAP_SDLC = "sdlc";
    public static final String IF_TYPE_MAP_DS1 = "ds1";
    public static final String IF_TYPE_MAP_E1 = "e1";
    public static final String IF_TYPE_MAP_BASICISDN = "basicISDN";
    public static final String IF_TYPE_MAP_PRIMARYISDN = "primaryISDN";
    public static final String IF_TYPE_MAP_PROPPOINTTOPOINTSERIAL = "propPointToPointSerial";
    public static final String IF_TYPE_MAP_PPP = "ppp";
    public static final String IF_TYPE_MAP_SOFTWARELOOPBACK = "softwareLoopback";
    public static final String IF_TYPE_MAP_EON = "eon";
    public static final String IF_TYPE_MAP_ETHERNET_3MBIT = "ethernet-3Mbit";
    public static final String IF_TYPE_MAP_NSIP = "nsip";
    public static final String IF_TYPE_MAP_SLIP = "slip";
    public static final String IF_TYPE_MAP_ULTRA = "ultra";
    public static final String IF_TYPE_MAP_DS3 = "ds3";
    public static final String IF_TYPE_MAP_SIP = "sip";
    public static final String IF_TYPE_MAP_FRAME_RELAY = "frame-relay";
    /**
     * Interface type table with the string keys "1" to "32", e.g. "6" for "ethernet-csmacd" and
     * "24" for "softwareLoopback".
     */
    public static final CompactProperties IF_TYPE_MAP =
            new CompactProperties();

    static {
        IF_TYPE_MAP.put("1", IF_TYPE_MAP_OTHER);
        IF_TYPE_MAP.put("2", IF_TYPE_MAP_REGULAR1822);
        IF_TYPE_MAP.put("3", IF_TYPE_MAP_HDH1822);
        IF_TYPE_MAP.put("4", IF_TYPE_MAP_DDN_X25);
        IF_TYPE_MAP.put("5", IF_TYPE_MAP_RFC877_X25);
        IF_TYPE_MAP.put("6", IF_TYPE_MAP_ETHERNET_CSMACD);
        IF_TYPE_MAP.put("7", IF_TYPE_MAP_ISO88023_CSMACD);
        IF_TYPE_MAP.put("8", IF_TYPE_MAP_ISO88024_TOKENBUS);
        IF_TYPE_MAP.put("9", IF_TYPE_MAP_ISO88025_TOKENRING);
        IF_TYPE_MAP.put("10", IF_TYPE_MAP_ISO88026_MAN);
        IF_TYPE_MAP.put("11", IF_TYPE_MAP_STARLAN);
        IF_TYPE_MAP.put("12", IF_TYPE_MAP_PROTEON_10MBIT);
        IF_TYPE_MAP.put("13", IF_TYPE_MAP_PROTEON_80MBIT);
        IF_TYPE_MAP.put("14", IF_TYPE_MAP_HYPERCHANNEL);
        IF_TYPE_MAP.put("15", IF_TYPE_MAP_FDDI);
        IF_TYPE_MAP.put("16", IF_TYPE_MAP_LAPB);
        IF_TYPE_MAP.put("17", IF_TYPE_MAP_SDLC);
        IF_TYPE_MAP.put("18", IF_TYPE_MAP_DS1);
        IF_TYPE_MAP.put("19", IF_TYPE_MAP_E1);
        IF_TYPE_MAP.put("20", IF_TYPE_MAP_BASICISDN);
        IF_TYPE_MAP.put("21", IF_TYPE_MAP_PRIMARYISDN);
        IF_TYPE_MAP.put("22", IF_TYPE_MAP_PROPPOINTTOPOINTSERIAL);
        IF_TYPE_MAP.put("23", IF_TYPE_MAP_PPP);
        IF_TYPE_MAP.put("24", IF_TYPE_MAP_SOFTWARELOOPBACK);
        IF_TYPE_MAP.put("25", IF_TYPE_MAP_EON);
        IF_TYPE_MAP.put("26", IF_TYPE_MAP_ETHERNET_3MBIT);
        IF_TYPE_MAP.put("27", IF_TYPE_MAP_NSIP);
        IF_TYPE_MAP.put("28", IF_TYPE_MAP_SLIP);
        IF_TYPE_MAP.put("29", IF_TYPE_MAP_ULTRA);
        IF_TYPE_MAP.put("30", IF_TYPE_MAP_DS3);
        IF_TYPE_MAP.put("31", IF_TYPE_MAP_SIP);
        IF_TYPE_MAP.put("32", IF_TYPE_MAP_FRAME_RELAY);
    }

    /**
     * OID queried by subclasses; it is package-visible, so the SnmpOidGetSubtreeAction constructor
     * assigns it directly instead of calling setOid.
     */
    SnmpOID _oid;
    /**
     * Optional table stored by setMapping and handed back by getMapping; it stays null when
     * SnmpOidGetSubtreeAction is built without one.
     */
    CompactProperties _mapping;

    /**
     * Chooses which side of a binding is fed to _processValue: true, the default, uses the
     * binding's name OID, while false casts its value to SnmpOID.
     */
    boolean _isVarbindName = true;
    /**
     * Null until setProcessValue receives a non-null composition; while null, processValues hands
     * the list back untouched.
     */
    ProcessValue _processValue;

    /**
     * Tells callers which of the three action codes this subclass performs.
     */
    public abstract int getType();

    /**
     * Performs the SNMP request for _oid; it may return null, which getResult passes straight
     * through.
     */
    protected abstract ArrayList queryBindings(SnmpSession session);

    // use query method to get the result from querying this snmp action.
    public ArrayList getResult(SnmpSession session) {
        // The raw bindings are fetched first and then rewritten in place; a null from
        // queryBindings comes back to the caller as null.
        ArrayList list = queryBindings(session);
        return (processValues(list));
    }

    /**
     * set a processValue object and whether the result will be processed by
     * this object.
     * @param isVarbindName boolean to indicate which part of the result will be
     *                      processed. The name part will be processed if it is
     *                      true, otherwise, the value part will be processed.
     * @param valueComposition String the composition of the name or value which
     *                         can be accessed by calling this object's method.
     * @see ProcessValue
     */
    public void setProcessValue(boolean isVarbindName,
                                String valueComposition) {
        // A null composition leaves both the earlier flag and the earlier processor in place, so
        // the call then has no effect.
        if (valueComposition == null) {
            return;
        }
        // The flag and the processor are set together, so the side chosen here always matches the
        // processor built next.
        _isVarbindName = isVarbindName;
        _processValue = new ProcessValue(valueComposition);
    }

    protected ArrayList processValues(ArrayList list) {
        boolean stopAtFirstMatch = CIM_UnitaryComputerSystemBeanSupport.
                                   stopAtFirstMatch;
        // Nothing to do without a processor or a list; the very same list object is returned
        // either way.
        if (_processValue == null || list == null) {
            return (list);
        }

        SnmpVarBind varbind;
        SnmpOID name;
        String newValue;
        int n = list.size();

        for (int i = 0; i < n; i++) {
            // Elements are cast to SnmpVarBind, so the list must hold only bindings, as
            // queryBindings supplies them.
            varbind = (SnmpVarBind) list.get(i);
            if (_isVarbindName) {
                name = varbind.getName();
                if (stopAtFirstMatch) {
                    name = (SnmpOID) varbind.getValue();
                }
            } else {
                // The value is cast to SnmpOID, so a binding whose value is of another type throws
                // ClassCastException here.
                name = (SnmpOID) varbind.getValue();
            }

            // The processor receives the chosen OID and produces the replacement text.
            newValue = _processValue.process(name);
            // Overwrites the binding's value with the processed string, so the caller's varbinds
            // are changed in place rather than copied.
            varbind.setValue(new OctetStringValue(newValue));
            if (stopAtFirstMatch) {
                break;
            }
        }

        // Returns the list it received, now holding the rewritten bindings.
        return (list);
    }

    public void setMapping(CompactProperties value) {
        _mapping = value;
    }

    public CompactProperties getMapping() {
        return _mapping;
    }

    /**
     * Builds a new SnmpOID from its string form and replaces any OID set earlier, including one
     * set by a constructor.
     */
    public void setOid(String oidStr) {
        _oid = new SnmpOID(oidStr);
    }

    public SnmpOID getOid() {
        return _oid;
    }
}
