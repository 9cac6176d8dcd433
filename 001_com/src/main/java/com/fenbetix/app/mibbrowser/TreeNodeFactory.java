/*
 * Creates a MibTreeNode from a descriptor and its parent MIB node, as the TreeNodeFactory2
 * implementation.
 */
package com.fenbetix.app.mibbrowser;

class TreeNodeFactory implements TreeNodeFactory2
{

	public MibTreeNode createTreeNode(Object descriptor, com.fenbetix.util.MibNode parent)
	{
		return new MibTreeNode(descriptor, parent);
	}
}
