/*
 * On each click on a JTree, passes the MIB node behind the selected tree node to the node info
 * panel. When the selection is not a MibTreeNode, it clears the panel with null.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Shows the properties of the MIB tree node selected by a click.
 */
public class MibTreeMouseListener extends MouseAdapter {
    NodeInfoPanel propertyHandler;

    public MibTreeMouseListener(NodeInfoPanel nodeInfoPanel) {
        this.propertyHandler = nodeInfoPanel;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        boolean fullEdition = MainFrame.fullEdition;
        // The event source must be a JTree. getSelectionPath returns null when nothing is
        // selected, and then, with the flag false, the method returns without touching the panel.
        TreePath selectionPath = ((JTree) mouseEvent.getSource()).getSelectionPath();
        // The result-table-menu flag is cleared before the selection check, so even a click with
        // no selection turns it off.
        MibBrowserMenus.setIsResultTableMenu(false);
        Object selected = selectionPath;
        if (!fullEdition) {
            if (selected == null) {
                return;
            }
            selected = selectionPath.getLastPathComponent();
        }
        Object node = selected;
        Object treeNode = node;
        if (!fullEdition) {
            // Any other kind of selected component empties the properties panel.
            if (!(node instanceof MibTreeNode)) {
                this.propertyHandler.setProp(null);
                return;
            }
            treeNode = node;
        }
        MibNode mibTreeNode = ((MibTreeNode) treeNode).getMibTreeNode();
        this.propertyHandler.setProp(mibTreeNode);
    }
}
