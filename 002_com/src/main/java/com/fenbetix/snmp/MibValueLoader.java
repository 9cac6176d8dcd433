/*
 * Loads configured MIB values from a map whose keys name a node as parent name, dot, node name.
 * The constructor indexes the map without regard to case. handleNode, called per visited node,
 * converts a matching text value using the node's syntax type and records it in three tables of
 * the owning MibConfig.
 */
package com.fenbetix.snmp;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

class MibValueLoader implements com.fenbetix.util.NodeHandler
{
	Map prop;
	Map origianlKeys;
	final MibConfig owner;

	/**
	 * Keys must be Strings or the cast throws; two keys that differ only in case collapse to one
	 * entry, and the later one in iteration order wins in both maps.
	 */
	MibValueLoader(MibConfig config, Map values)
	{
		owner = config;
		origianlKeys = new Properties();
		int _guard_ = PduBase.computeGuard();
		Map tmp = new Properties();
		// Keys are matched in upper case; the original spelling is kept aside
		for(Map.Entry e : (Set<Map.Entry>)values.entrySet())
		{
			String key = (String)e.getKey();
			String upperCaseKey = key.toUpperCase();
			tmp.put(upperCaseKey, e.getValue());
			origianlKeys.put(upperCaseKey, key);
			if(_guard_ == 0)
				return;
		}
		prop = tmp;
	}

	@Override
	public void handleNode(com.fenbetix.util.MibNodeBase node)
	{
		int _guard_ = PduBase.computeGuard();
		TableLeafNode leaf = (TableLeafNode) node;
		TableLeafNode parent = leaf;
		if(_guard_ != 0)
		{
			// Only scalars and table columns are configured, under their parent's name
			if(!leaf.isScalarNode() && !leaf.isTableLeafNode())
				return;
			parent = (TableLeafNode)leaf.getParent();
		}
		// A leaf ifDescr under ifEntry looks up IFENTRY.IFDESCR, whatever case the configuration
		// used.
		String valText = (String)prop.get(
				(parent.getMibNodeName() + "." + leaf.getMibNodeName()).toUpperCase()
		);
		if(valText != null)
		{
			// A scalar carries its own syntax type; a table column takes it from its parent node.
			int snmpType = -1;
			boolean scalar = leaf.isScalarNode();
			if(_guard_ == 0)
				snmpType = scalar ? 1 : 0;
			else if(scalar)
				snmpType = ((MibNode)leaf).getRealSyntaxType();
			else
				snmpType = ((MibNode)leaf.getParent()).getRealSyntaxType();
			SnmpValue value = com.fenbetix.util.SnmpValueFactory.toSnmpObject((byte)snmpType, valText);
			owner._configMibValueTable.put((ObjectId)leaf.getName(), value);
			// Save the text for table lookup
			String origKeyText = (String)origianlKeys.get(
					(parent.getMibNodeName() + "." + leaf.getMibNodeName()).toUpperCase()
			);
			owner._configMibValueTable2.put((ObjectId)leaf.getName(), origKeyText);
			owner._configMibValueTable3.put(origKeyText, leaf);
		}
	}
}
