package com.fenbetix.snmp;

import java.util.Hashtable;

/**
 * Represents the TRAP-PDU defined by SNMPv2c.
 *
 *
 * @see TrapPdu
 */
public class V2Trap extends PDU
{
    /**
     * Maps the standard trap OIDs to the SNMPv1 generic numbers 0 to 5. Any other trap OID is
     * converted as enterprise-specific.
     */
    static final Hashtable trapTypes = new Hashtable();

    static
    {
        trapTypes.put(PDU.COLD_START_TRAP_OID, new Integer(0));
        trapTypes.put(PDU.WARM_START_TRAP_OID, new Integer(1));
        trapTypes.put(PDU.LINK_DOWN_TRAP_OID, new Integer(2));
        trapTypes.put(PDU.LINK_UP_TRAP_OID, new Integer(3));
        trapTypes.put(PDU.AUTHENTICATION_FAILURE_TRAP_OID, new Integer(4));
        trapTypes.put(PDU.EGPNEIGHBOR_LOSS_OID, new Integer(5));
    }

    /**
     * Enterprise for a standard trap that carries no snmpTrapEnterprise varbind.
     */
    static final Oid trapBaseOid = new Oid(".1.3.6.1.6.3.1.1.5");

    V2Trap()
    {
        version = 1;
        setCommand(-89);
    }

    /**
     * Creates a V2Trap.
     *
     * @param timestamp            sysUpTime
     * @param snmpTrapOIDValue     The OID of a snmp trap, usually one of
     *                             <ul><li>Cold Start: PDU.COLD_START_TRAP_OID</li> <li>Warm Start: PDU.WARM_START_TRAP_OID</li> <li>Link Down:
     * PDU.LINK_DOWN_TRAP_OID</li> <li>Link Up: PDU.LINK_UP_TRAP_OID</li> <li>Authentication Failure Down:
     * PDU.AUTHENTICATION_FAILURE_TRAP_OID</li> <li>EGP Neighbor Loss: PDU.EGPNEIGHBOR_LOSS_OID</li></ul>
     * @param varList              the varbind list
     */
    public V2Trap(long timestamp, Oid snmpTrapOIDValue, VarBind[] varList)
    {
        super(timestamp, snmpTrapOIDValue, varList);
        setCommand(-89);
    }

    public V2Trap(long timestamp, Oid snmpTrapOIDValue)
    {
        this(timestamp, snmpTrapOIDValue, null);
    }

    public V2Trap(V2Trap other)
    {
        super(other);
    }

    @Override
    public int getType()
    {
        return -89;
    }

    @Override
    public String getTypeString()
    {
        return "V2Trap";
    }

    /**
     * Converts this V2Trap PDU to V1Trap.
     *
     * @return V1Trap instance
     */
    public TrapPdu toV1Trap()
    {
        return toV1Trap(getIpAddress());
    }

    /**
     * Converts this V2Trap PDU to V1Trap.
     *
     * @param hostname ip address set on the V1Trap
     * @return V1Trap instance
     */
    public TrapPdu toV1Trap(String hostname)
    {
        TrapPdu trap = null;
        VarBind[] vbs = getObjects();
        boolean[] vbUsed = new boolean[vbs.length];
        // Expects the second varbind to hold the trap OID and the first a TimeTicks uptime; other
        // value types fail the casts.
        Oid trapOid = (Oid) varBinds.get(1).getValue();
        Integer type = (Integer) trapTypes.get(trapOid);
        int specific = 0;
        if (type == null)
        {
            // A next-to-last subid of 0 drops both last subids, so .1.2.3.0.7 gives enterprise
            // .1.2.3. Otherwise only the last is dropped, so .1.2.3.7 gives .1.2.3 too. Specific
            // is 7 in both.
            if (trapOid.get(trapOid.getLength() - 2) == 0)
            {
                trap = new TrapPdu(trapOid.suboid(0, trapOid.getLength() - 2));
            }
            else
            {
                trap = new TrapPdu(trapOid.suboid(0, trapOid.getLength() - 1));
            }
            specific = trapOid.get(trapOid.getLength() - 1);
        }
        for (int i = 0; i < vbs.length; i++)
        {
            // Only standard traps take the enterprise from this varbind, and it is then not
            // copied. For other traps it is copied like any varbind.
            if (trap == null)
            {
                boolean enterpOid = vbs[i].getName().equals(PDU.SNMP_TRAP_ENTERPRISE_OID);
                if (enterpOid)
                {
                    trap = new TrapPdu((Oid) vbs[i].getValue());
                    vbUsed[i] = true;
                    continue;
                }
            }
            // Counter64 values cannot be carried in a V1 trap
            if (vbs[i].getValue().getType() == 70)
            {
                vbUsed[i] = true;
            }
        }

        if (trap == null)
        {
            trap = new TrapPdu(trapBaseOid);
        }
        for (int i = 0; i < vbs.length; i++)
        {
            if (!vbUsed[i])
            {
                trap.addVarBind(vbs[i]);
            }
        }
        trap.setTimestamp(((TimeTicks) varBinds.get(0).getValue()).getValue());
        trap.setIpAddress(hostname);

        if (type == null)
        {
            trap.setSpecific(specific);
            // 6 marks an enterprise-specific trap; setSpecific is not called for standard traps.
            trap.setGeneric(6);
        }
        else
        {
            trap.setGeneric(type.intValue());
        }
        trap.setCommunity(getCommunity());
        return trap;
    }

    @Override
    public SnmpValue copy()
    {
        return new V2Trap(this);
    }
}
