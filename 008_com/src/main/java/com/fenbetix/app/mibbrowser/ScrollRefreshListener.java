package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Rebuilds the TablePanel chart while keeping its view. The scroll pane is fetched before
 * rebuildChart and handed to restoreScrollPane afterwards.
 */
class ScrollRefreshListener implements ActionListener {
    JPanel panel;
    TablePanel tablePanel;

    public ScrollRefreshListener(JPanel panel1, TablePanel tablePanel) {
        this.panel = panel1;
        this.tablePanel = tablePanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JScrollPane scroller = tablePanel.getScrollPane();
        tablePanel.rebuildChart();
        tablePanel.restoreScrollPane(scroller);
    }
}
