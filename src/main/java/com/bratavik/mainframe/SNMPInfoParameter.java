package com.bratavik.mainframe;

import com.fenbetix.util.MibNode;

/**
 * One entry of the SNMP info menu (a line "displayName,mibName,isTable" of snmpinfo.conf): the
 * text shown, the MIB object it queries and whether it is shown as a table. The MIB node is set
 * once the name is found in the loaded MIBs.
 */
public class SNMPInfoParameter {
    private final String displayName;
    private final String mibName;
    private final boolean table;
    private MibNode mibTreeNode;

    public SNMPInfoParameter(String displayName, String mibName, boolean table) {
        this.displayName = displayName;
        this.mibName = mibName;
        this.table = table;
    }

    /** "Y" or "yes" (any case) means a table entry; anything else does not. */
    public static boolean translateIsTableInToBoolean(String value) {
        return value != null && (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("yes"));
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMibName() {
        return mibName;
    }

    public boolean isTable() {
        return table;
    }

    public MibNode getMibTreeNode() {
        return mibTreeNode;
    }

    public void setMibTreeNode(MibNode mibTreeNode) {
        this.mibTreeNode = mibTreeNode;
    }

    /** The OID to query: the node's OID, with the instance ".0" added for a scalar. */
    public String getOid() {
        String oid = mibTreeNode.getOID().toString();
        return mibTreeNode.isScalarNode() ? oid + ".0" : oid;
    }
}
