/*
 * Action that puts a table cell's OID into the shared OID combo and selects it. It then runs the
 * graph view, which works from that selection.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Puts the cell's OID into the OID combo and graphs it.
 */
class GraphAction implements ActionListener {

    final String cellOid;
    final PollingTablePanel pollingTablePanel;

    GraphAction(PollingTablePanel PollingTablePanel, String oid) {
        this.pollingTablePanel = PollingTablePanel;
        this.cellOid = oid;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A cell without an OID leaves the combo and view untouched.
        if (cellOid == null) {
            return;
        }
        // Adding before selecting makes sure the OID is an item the combo can select.
        ViewType.getOIDCombo().addItem(cellOid);
        ViewType.getOIDCombo().setSelectedItem(cellOid);
        MibBrowserMain.goAction(ViewType.GRAPH);

    }

}
