/*
 * Records, as a NodeHandler, the parent of each scalar node it is handed, mapping that parent to
 * its name plus "Group" run through StringUtil.capitalizeFirstChar.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.StringUtil;
import com.fenbetix.util.NodeHandler;
import com.fenbetix.util.MibTreeElement;
import com.fenbetix.util.MibNode;

import java.util.HashMap;

class GroupCollector implements NodeHandler 
{
	private HashMap _groupNode = new HashMap();
	
	@Override
	public void handleNode(MibTreeElement node) 
	{
		MibNode mn = (MibNode)node;
		if (mn.isScalarNode())
		{
			mn = (MibNode)mn.getParent();
			// Parents shared by several scalars are named once; later scalars under the same
			// parent are skipped.
			if (!_groupNode.containsKey(mn)) 
			{
				String groupName = mn.getName() + "Group";
				groupName = StringUtil.capitalizeFirstChar(groupName);
				_groupNode.put(mn, groupName);
			}
		}
	}
	
	public HashMap getGroups()
	{
		return _groupNode;
	}
}
