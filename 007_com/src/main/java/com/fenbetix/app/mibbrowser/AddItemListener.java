/*
 * Listener that adds its label to the shared OID combo, selects it, and dispatches the graph-view
 * action through the controller; a null label does nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddItemListener implements ActionListener {
    final String item;
    final ActionTarget owner;

    AddItemListener(ActionTarget owner, String graphLabel) {
        this.owner = owner;
        this.item = graphLabel;
    }

    public void actionPerformed(ActionEvent e) {
        if (item != null) {
            AgentStore.getOidCombo().addItem(item);
            AgentStore.getOidCombo().setSelectedItem(item);
            MibBrowserController.dispatchAction(AgentStore.graphViewLabel);
        }
    }
}
