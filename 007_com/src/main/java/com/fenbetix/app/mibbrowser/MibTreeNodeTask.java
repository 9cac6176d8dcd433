package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibTreeNode;

class MibTreeNodeTask implements Runnable {
    private MibTreeNode node = null;

    public MibTreeNodeTask(MibTreeNode node) {
        this.node = node;
    }

    /**
     * With a node given, it opens a formatter panel for that node; with a null node, it opens one
     * with no node.
     */
    @Override
    public void run() {
        FormatterPanel formatterPanel;
        if (this.node != null) {
            formatterPanel = new FormatterPanel(this.node);
            formatterPanel.open();
            if (MibBrowserApp.debugLevel == 0) return;
        }
        formatterPanel = new FormatterPanel();
        formatterPanel.open();
    }
}
