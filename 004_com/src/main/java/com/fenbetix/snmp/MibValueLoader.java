/*
 * Copies values configured under names of the form parent.node into MIB value tables while a tree
 * walk visits each node. The constructor indexes the given values by upper-case name and remembers
 * each original spelling. handleNode is called once per visited node: it builds the node's name,
 * looks it up, converts the text to an SnmpValue using the syntax type of the node or its parent,
 * and records the result in three tables of the shared MibConfig.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.NodeVisitor;
import com.fenbetix.util.TreeNode2;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * MibValueLoader implements NodeVisitor, visit each MIB node.
 */
class MibValueLoader implements NodeVisitor {
    Map prop;
    Map origianlKeys; // original keys, indexed by their upper-case form
    final MibConfig mibConfig;

    /**
     * @param  prop  mibValueTable
     */
    MibValueLoader(MibConfig mibConfig, Map prop) {
        this.mibConfig = mibConfig;
        String guard = PduBase.getGuard();
        // Keys differing only in case collapse to one entry; the one iterated last wins, both here
        // and in origianlKeys.
        Map newProp = new Properties(); // values indexed by upper-case keys
        origianlKeys = new Properties();

        for (Iterator iter = prop.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String oldKey = (String) entry.getKey();
            String key = oldKey.toUpperCase();
            newProp.put(key, entry.getValue());

            origianlKeys.put(key, oldKey);

            if (guard != null)
                return;
        }

        this.prop = newProp;
    }

    @Override
    public void handleNode(TreeNode2 node) {
        String guard = PduBase.getGuard();
        MibLeafNode leaf = (MibLeafNode) node;
        if (guard == null) {
            // Only scalar nodes and table leaf nodes receive a value and any other node is
            // ignored; for both kinds the parent supplies the first part of the lookup name.
            if (!leaf.isScalarNode()) {
                if (leaf.isTableLeafNode()) { // asumes scalar and table leaf nodes are allowed configurable
                    leaf = (MibLeafNode) leaf.getParent(); // col node
                } else {
                    return;
                }

            } else {
                leaf = (MibLeafNode) leaf.getParent();
            }
        }

        // For example a node named ifIndex under a parent named ifEntry is looked up as
        // IFENTRY.IFINDEX, matching the upper-cased keys built in the constructor.
        String key = leaf.getMibNodeName() + "." + ((MibLeafNode) node).getMibNodeName();
        key = key.toUpperCase();

        String value = (String) prop.get(key); // all in upper case
        if (value != null) {
            int ruletype = -1;

            if (guard == null) {
                if (((MibLeafNode) node).isScalarNode()) {
                    // scalar node
                    ruletype = ((MibTreeNode) node).getRealSyntaxType();
                    if (guard != null) {
                        ruletype = ((MibTreeNode) ((MibLeafNode) node).getParent()).getRealSyntaxType();
                    }
                } else {
                    // A table leaf takes its syntax type from its parent column node rather than
                    // from itself.
                    ruletype = ((MibTreeNode) ((MibLeafNode) node).getParent()).getRealSyntaxType();
                }
            } else {
                ruletype = ((MibLeafNode) node).isScalarNode() ? 1 : 0;
            }

            SnmpValue snmpVal = MibNode.toSnmpObject((byte) ruletype, value);
            mibConfig._configMibValueTable.put((Oid) ((MibLeafNode) node).getName(),
                                               snmpVal);

            // fill the mibValueTable2
            String oldKey = (String) origianlKeys.get(key);
            // The second and third tables map in both directions between the node's OID and the
            // name exactly as the caller spelled it.
            mibConfig._configMibValueTable2.put((Oid) ((MibLeafNode) node).getName(),
                                                oldKey);
            mibConfig._configMibValueTable3.put(oldKey, ((MibLeafNode) node));
        }
    }
}
