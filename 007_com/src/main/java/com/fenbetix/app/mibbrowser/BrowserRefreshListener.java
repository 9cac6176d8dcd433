/*
 * Button handler for a NodeDetailsDialog. In result mode it searches the dialog's table. Otherwise
 * it runs the dialog's field search, and goes on to the table search only when
 * MainFrame.controlFlag is nonzero.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowserRefreshListener implements ActionListener{
    final NodeDetailsDialog browserPanel;

    BrowserRefreshListener(NodeDetailsDialog browserPanel) {
        this.browserPanel = browserPanel;
    }

    public void actionPerformed(ActionEvent e) {
        if (!this.browserPanel.resultMode) {
            this.browserPanel.findFromField();
            if (MainFrame.controlFlag == 0) {
                return;
            }
        }

        this.browserPanel.findInTable();
    }
}
