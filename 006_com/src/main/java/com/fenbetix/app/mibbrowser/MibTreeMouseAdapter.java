/*
 * Updates the detail panel from the tree's current selection on each click, showing the MIB node
 * held by a selected browser tree node.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Capture click events and show the properties of the selected
 * node in MIB tree.
 */
public class MibTreeMouseAdapter extends MouseAdapter {
	MibDetailPanel propertyPanel;


	public MibTreeMouseAdapter(MibDetailPanel propertyPanel) {

		this.propertyPanel = propertyPanel;
	}

	public void mouseClicked(MouseEvent e) {

		JTree tree = (JTree) e.getSource();
		TreePath selPath = tree.getSelectionPath();


		// The flag is reset before the selection check, so it is cleared even when nothing is
		// selected.
		ConnectionManager.setIsResultTableMenu(false);
		if (selPath == null) {
			return;
		}
		Object component = selPath.getLastPathComponent();
		// A selected node of another type clears the panel, while an empty selection leaves the
		// panel as it was.
		if (!(component instanceof MibBrowserTreeNode)) {
			propertyPanel.setProp(null);
			return;
		}

		MibBrowserTreeNode treeNode = (MibBrowserTreeNode) component;
		MibNode mibTreeNode = treeNode.getMibTreeNode();

		propertyPanel.setProp(mibTreeNode);
	}
}
