/*
 * Sends a popup menu action to expandSubtree on the tree node this listener was created for; the
 * event is ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandSubtreeListener
implements ActionListener {
    final ModuleTreeNode node;

    ExpandSubtreeListener(ModuleTreeNode moduleTreeNode) {
        this.node = moduleTreeNode;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.node.expandSubtree();
    }
}
