/*
 * A tree visitor that clears the ready flag on the scalar children of unregistered group nodes,
 * and on table nodes together with their entry and column nodes.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
/*
* Sets the ready state of the scalar nodes of unregistered groups
* and of table nodes to false.
*/
class ReadyStateResetter
	implements com.fenbetix.util.NodeVisitor
{
	/**
	 * Registered groups and nodes that are neither groups nor tables are left unchanged. For a
	 * table, its first child is taken as the entry, and the entry's children are the columns that
	 * get reset.
	 */
	@Override
	public void handleNode(com.fenbetix.util.TreeNode2 node_)
	{
		String[]cachedStrings=PduBase.getCachedStrings();
		MibNode node = (MibNode)node_;
		if (node.isGroupNode())
		{
			if (node.isRegistered())
			{
				return;
			}
			for (node = (MibNode)node.getFirstChild();
				 node != null;
				 node = (MibNode)node.getNextSibling())
			{
				if (node.isScalarNode())
				{
					node.setReady(false);
				}
			}
			return;
		}
		if (!node.isTableNode())
		{
			return;
		}
		node.setReady(false);
		node = (MibNode)node.getFirstChild();
		node.setReady(false);
		for (node = (MibNode)node.getFirstChild();
			 node != null;
			 node = (MibNode)node.getNextSibling())
		{
			node.setReady(false);
			if (cachedStrings != null) break;
		}
	}
}
