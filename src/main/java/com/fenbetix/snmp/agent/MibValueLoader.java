/*
 * Visitor that loads configured values into MIB nodes. The constructor uppercases every key of the
 * given map and remembers its original spelling; handleNode then looks up each scalar or
 * table-leaf node by "parent.leaf" name, ignoring case, converts the string with the node's syntax
 * type, and stores the value, original key and node in three AgentConfig tables.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.NodeVisitor;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

class MibValueLoader implements NodeVisitor {

    Map prop;
    Map origianlKeys;

    final AgentConfig agentConfig;


    MibValueLoader(AgentConfig AgentConfig, Map prop) {
        this.agentConfig = AgentConfig;

        // Keys differing only in case collapse to one entry, and the one iterated last wins in
        // both maps.
        Map temp = new Properties();
        this.origianlKeys = new Properties();
        Iterator iter = prop.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry elem = (Map.Entry) iter.next();
            String key = (String) elem.getKey();
            String newKey = key.toUpperCase();
            temp.put(newKey, elem.getValue());
            this.origianlKeys.put(newKey, key);
        }
        this.prop = temp;
    }




    public void handleNode(TreeNode2 node) {
        MibLeafNode leafNode = (MibLeafNode) node;
        MibLeafNode keyNode;
        // Nodes that are neither scalars nor table leaves are skipped.
        if (leafNode.isScalarNode()) {
            keyNode = (MibLeafNode) leafNode.getParent();
        } else if (leafNode.isTableLeafNode()) {
            keyNode = (MibLeafNode) leafNode.getParent();
        } else {
            return;
        }
        // For example, parent "system" and leaf "sysName" give the lookup key "SYSTEM.SYSNAME".
        String nodeName = keyNode.getMibNodeName() + "." + leafNode.getMibNodeName();
        String key = nodeName.toUpperCase();
        // Map values are expected to be strings; any other type throws ClassCastException here.
        String value = (String) prop.get(key);
        if (value != null) {
            int syntaxType;
            // A scalar carries its own syntax type, while a table leaf takes it from its parent
            // node.
            if (leafNode.isScalarNode()) {
                syntaxType = ((MibNode) leafNode).getRealSyntaxType();
            } else {
                syntaxType = ((MibNode) leafNode.getParent()).getRealSyntaxType();
            }
            SnmpValue valueObj = com.fenbetix.util.MibNode.toSnmpObject((byte) syntaxType, value);
            agentConfig._configMibValueTable.put((Oid) leafNode.getName(), valueObj);

            // The original spelling lets the tables report the key exactly as configured.
            String origKey = (String) origianlKeys.get(key);
            agentConfig._configMibValueTable2.put((Oid) leafNode.getName(), origKey);

            agentConfig._configMibValueTable3.put(origKey, leafNode);
        }
    }
}
