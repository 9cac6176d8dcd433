/*
 * Passes tree collapse events to MibBrowserTreeNode.collapsed; expansion events are ignored. It
 * ignores nodes of other types.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionHandler implements TreeExpansionListener
{
	public TreeExpansionHandler(JTree tree)
	{
		this.tree = tree;
	}

	public void treeExpanded(TreeExpansionEvent evt)
	{

	}

	public void treeCollapsed(TreeExpansionEvent evt)
	{
		Object o = evt.getPath().getLastPathComponent();
		if (!(o instanceof MibBrowserTreeNode)) return;
		((MibBrowserTreeNode)o).collapsed();
	}

	/**
	 * Stored by the constructor but not read anywhere in this class.
	 */
	JTree tree;
}
