/*
 * Listens for tree collapses; when the collapsed path ends in a ModuleTreeNode, it calls
 * checkChildrenLoaded on that node. Expansion events are ignored.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeCollapseListener implements TreeExpansionListener
{
	JTree tree;

	public TreeCollapseListener(JTree tree)
	{
		this.tree = tree;
	}

	public void treeExpanded(TreeExpansionEvent event)
	{

	}

	public void treeCollapsed(TreeExpansionEvent event)
	{

		Object lastComponent = event.getPath().getLastPathComponent();
		if (lastComponent instanceof ModuleTreeNode)
			((ModuleTreeNode)lastComponent).checkChildrenLoaded();
	}
}
