/*
 * Loads configured values while a MIB tree is being visited. The constructor builds a copy of a
 * name-to-value map whose keys are uppercased, so lookups ignore case. handleNode is called once
 * per node. For each scalar or table-leaf node it builds a name from the parent and the node,
 * looks it up, and converts a matching string to an SNMP value of the node's syntax type. It then
 * records that value in three tables of the shared MibConfig.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.TreeNode2;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

class MibNameHandler implements com.fenbetix.util.NodeVisitor
{
    Map prop; // stores uppercased key-->value
    /**
     * Maps each uppercased key back to the key as it was first written, so the stored name keeps
     * its original case.
     */
    Map origianlKeys;
    final MibConfig mibConfig;
    
    MibNameHandler(MibConfig mibConfig, Map prop)
    {
        this.mibConfig = mibConfig;
        origianlKeys = new Properties();
        Properties tmp = new Properties();
        // Keys that differ only in case collapse into one entry, and whichever comes later in the
        // map's iteration wins.
        for (Iterator iter = prop.entrySet().iterator(); iter.hasNext(); )
        {
			Map.Entry entry = (Map.Entry)iter.next();
		    String key = (String)entry.getKey();
		    String upperKey = key.toUpperCase();
            tmp.put(upperKey, entry.getValue());
            origianlKeys.put(upperKey, key);
        }
		this.prop = tmp;
    }
    
    @Override
    public void handleNode(TreeNode2 node)
    {
        MibNode leaf;
        MibNode mibNode;
        String fullName;
        Oid name;
        SnmpValue value;
        String rawValue;
        
        leaf = (MibNode)node;
        mibNode = leaf;
        
        if (mibNode.isScalarNode())
        {
            mibNode = (MibNode)leaf.getParent();
        }
        else if (mibNode.isTableLeafNode())
        {
            mibNode = (MibNode)leaf.getParent();
        }
        else
        {
            // Nodes that are neither scalar nor table leaf are skipped, since no configured value
            // applies to them.
            return;
        }
        
        // For a leaf "b" under a parent "a", the lookup key becomes "A.B".
        fullName = mibNode.getMibNodeName() + "." + leaf.getMibNodeName();

        fullName = fullName.toUpperCase();
        rawValue = (String)prop.get(fullName);
                    
        if (rawValue != null)
        {
            int type = -1;
            // A scalar takes its syntax type from itself, while a table leaf takes it from its
            // parent.
            if (leaf.isScalarNode())
            {                
                type = ((MibNode2)leaf).getRealSyntaxType();
            }
            else
            {
                type = ((MibNode2)leaf.getParent()).getRealSyntaxType();
            }
            
            value = com.fenbetix.util.SnmpValueConverter.toSnmpObject((byte)type, rawValue);
          
            name = (Oid)leaf.getName();
            // The converted value and the original name are keyed by the leaf's OID, and the node
            // is keyed by its original name.
            mibConfig._configMibValueTable.put(name, value);
            String realMibNodeName = (String)origianlKeys.get(fullName);
            mibConfig._configMibValueTable2.put(name, realMibNodeName);
            mibConfig._configMibValueTable3.put(realMibNodeName, leaf);
        }        
    }
}
