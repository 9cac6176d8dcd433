/*
 * Button action that switches a SnmpTablePanel between its two layouts and rebuilds the displayed
 * table.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class FlipTableActionListener implements ActionListener {
    JPanel panel;
    SnmpTablePanel tableView;

    public FlipTableActionListener(JPanel panel, SnmpTablePanel table) {
        this.panel = panel;
        this.tableView = table;
    }

    public void actionPerformed(ActionEvent e) {
        // The current scroll pane is read before flip() and then passed to recreateTable together
        // with the flipped state.
        JScrollPane scrollPane = tableView.getCurrentScroll();
        tableView.flip();
        tableView.recreateTable(scrollPane);
    }
}
