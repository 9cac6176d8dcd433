/*
 * Calls expandSubtree on the tree node given at construction whenever the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandSubtreeListener implements ActionListener {
    private final MibBrowserTreeNode subtreeNode;

    ExpandSubtreeListener(MibBrowserTreeNode subtreeNode) {
        this.subtreeNode = subtreeNode;
    }

    public void actionPerformed(ActionEvent event) {
        this.subtreeNode.expandSubtree();
    }
}
