package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * On each click, turns off popup mode and shows the selected MibNode in the details panel. A
 * selected component that is not a ModuleTreeNode clears the panel with null, and no selection
 * leaves the panel unchanged. It reads the tree's selection rather than the clicked point.
 */
public class TreeMouseListener
extends MouseAdapter {
    MibDetailsPanel listener;

    public TreeMouseListener(MibDetailsPanel nodeDetailsListener) {
        this.listener = nodeDetailsListener;
    }

    public void mouseClicked(MouseEvent mouseEvent) {
        JTree jTree = (JTree)mouseEvent.getSource();
        TreePath treePath = jTree.getSelectionPath();
        ActionState.setPopupMode(false);
        if (treePath == null) {
            return;
        }
        Object object = treePath.getLastPathComponent();
        if (!(object instanceof ModuleTreeNode)) {
            this.listener.showNode(null);
            return;
        }
        MibNode mibTreeNode = ((ModuleTreeNode)object).getNode();
        this.listener.showNode(mibTreeNode);
    }
}
