/*
 * On each action, flips the SnmpTablePanel's view and rebuilds its table.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("ALL")
class FlipTableViewListener implements ActionListener {
    JPanel panel;
    SnmpTablePanel tableView;

    public FlipTableViewListener(JPanel jPanel, SnmpTablePanel snmpTablePanel) {
        this.panel = jPanel;
        this.tableView = snmpTablePanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // The scroll pane is read before flip, so recreateTable gets the one that was showing
        // before the change.
        JScrollPane jScrollPane = this.tableView.getCurrentScroll();
        this.tableView.flip();
        this.tableView.recreateTable(jScrollPane);
    }
}
