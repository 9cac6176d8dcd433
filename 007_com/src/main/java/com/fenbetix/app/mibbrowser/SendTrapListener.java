package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a FormatterPanel on the MibNode wrapped by the tree node whose Send Trap item uses this
 * listener.
 */
class SendTrapListener
implements ActionListener {
    final ModuleTreeNode node;

    SendTrapListener(ModuleTreeNode moduleTreeNode) {
        this.node = moduleTreeNode;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        new FormatterPanel(this.node.node).open();
    }
}
