/*
 * Gathers, as a NodeHandler, every table node it is handed into a list in arrival order; getTables
 * returns that same list, not a copy.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.NodeHandler;
import com.fenbetix.util.MibTreeElement;
import com.fenbetix.util.MibNode;

import java.util.ArrayList;

class TableCollector implements NodeHandler
{
	private ArrayList _tableNode = new ArrayList();
	
	@Override
	public void handleNode(MibTreeElement node) 
	{
		MibNode mn = (MibNode)node;
		if (mn.isTableNode())
		{
			_tableNode.add(mn);
		}
	}
	
	public ArrayList getTables()
	{
		return _tableNode;
	}
}
