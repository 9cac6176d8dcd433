/*
 * Runs a graph query for the OID fixed at construction, using the shared toolbar combo and the
 * controller's GRAPH action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OidGoActionListener implements ActionListener
{
    final String oid;
    final OidMenu owner;

    OidGoActionListener(OidMenu owner, String str)
    {
        this.owner = owner;
        this.oid = str;
    }

    public void actionPerformed(ActionEvent e)
    {
        String cmd = oid;
        // A null OID returns with the combo and controller untouched.
        if (cmd == null)
            return;
        QueryToolbar.getOIDCombo().addItem(oid);
        // The OID is selected before goAction runs, so it is the combo's current item during the
        // GRAPH action.
        QueryToolbar.getOIDCombo().setSelectedItem(oid);
        cmd = QueryToolbar.GRAPH;
        BrowserController.goAction(cmd);
    }
}
