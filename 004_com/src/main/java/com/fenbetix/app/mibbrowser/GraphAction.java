package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Puts the cell's OID into the OID combo and graphs it.
 */
class GraphAction implements ActionListener {

    final String cellOid;
    final TableViewPanel pollingTablePanel;

    GraphAction(TableViewPanel TableViewPanel, String oid) {
        this.pollingTablePanel = TableViewPanel;
        this.cellOid = oid;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A cell without an OID does nothing.
        if (cellOid == null) {
            return;
        }
        // The OID is added and then selected before the graph action runs.
        AddressOidBar.getOIDCombo().addItem(cellOid);
        AddressOidBar.getOIDCombo().setSelectedItem(cellOid);
        MibBrowserMain.goAction(AddressOidBar.GRAPH);

    }

}
