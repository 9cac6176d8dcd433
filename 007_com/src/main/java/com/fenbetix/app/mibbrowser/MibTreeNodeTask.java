/*
 * Opens a FormatterPanel for the given MIB node, or an empty FormatterPanel when the node is null;
 * with MainFrame.controlFlag nonzero the empty panel opens after the node panel as well.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

class MibTreeNodeTask implements Runnable {
    private MibNode node = null;

    public MibTreeNodeTask(MibNode node) {
        this.node = node;
    }

    @Override
    public void run() {
        FormatterPanel formatterPanel;
        if (this.node != null) {
            formatterPanel = new FormatterPanel(this.node);
            formatterPanel.open();
            if (MainFrame.controlFlag == 0) return;
        }
        formatterPanel = new FormatterPanel();
        formatterPanel.open();
    }
}
