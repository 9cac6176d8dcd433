/*
 * On a click in a JTree, a selected MibTreeNodeItem's MibNode is passed to the info panel's
 * setProp, any other selected node clears it with null, and no selection leaves it as it was.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeSelectionMibListener extends MouseAdapter {
	
    NodeInfoPanel _mp;

    public TreeSelectionMibListener(NodeInfoPanel jp) {
        _mp = jp;
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        JTree t = (JTree) me.getSource();
        TreePath p = t.getSelectionPath();
        // The result-table menu flag is reset before the null check, so it is cleared even when
        // nothing is selected.
        MibBrowserMenus.setIsResultTableMenu(false);
        if (p == null)
            return;
        Object selected = p.getLastPathComponent();

        if (!(selected instanceof MibTreeNodeItem)) {
            _mp.setProp(null);
            return;
        }
        MibNode node = ((MibTreeNodeItem) selected).getMibTreeNode();
        _mp.setProp(node);
    }
}
