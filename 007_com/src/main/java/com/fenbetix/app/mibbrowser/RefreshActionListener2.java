/*
 * Opens the details dialog of the ModuleTreeNode given at construction on every action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2
implements ActionListener {
    final ModuleTreeNode node;

    RefreshActionListener2(ModuleTreeNode moduleTreeNode) {
        this.node = moduleTreeNode;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.node.openDetailsDialog();
    }
}
