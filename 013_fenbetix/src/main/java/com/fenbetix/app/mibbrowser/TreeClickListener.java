/*
 * On a click in the tree, shows the selected node's MibNode in the property panel, or clears the
 * panel when the selected item is not a MibTreeNodeItem.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeClickListener extends MouseAdapter
{
	PropertyPanel target;

	public TreeClickListener(PropertyPanel propertypanel)
	{
		target = propertypanel;
	}

	public void mouseClicked(MouseEvent mouseevent)
	{
		// The cast assumes this listener is attached only to a JTree.
		JTree jtree = (JTree)mouseevent.getSource();
		TreePath treepath = jtree.getSelectionPath();
		// The flag is reset before the null check, so any click on the tree moves the menu state
		// away from the result table, even with no selection.
		ResultMenuState.setIsResultTableMenu(false);
		if(treepath == null)
			return;
		Object obj = treepath.getLastPathComponent();
		if(!(obj instanceof MibTreeNodeItem))
		{
			target.setProp(null);
			return;
		}
		MibNode mibtreenode = ((MibTreeNodeItem)obj).getMibTreeNode();
		target.setProp(mibtreenode);
	}
}
