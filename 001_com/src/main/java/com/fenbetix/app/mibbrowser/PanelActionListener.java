/*
 * Forwards each action event to the static SnmpTableView.handleAction, passing the table view this
 * listener was built with.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {
        
        final SnmpTableView panel;
        
        PanelActionListener(SnmpTableView panel) {
            this.panel = panel;
        }
        
        public void actionPerformed(ActionEvent ev) {
            SnmpTableView.handleAction(panel);
        }
    }
