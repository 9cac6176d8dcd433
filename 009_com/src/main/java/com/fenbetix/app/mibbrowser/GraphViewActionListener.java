/*
 * Starts a graph view on a background GraphPaneThread using the dialog's agent properties and
 * OIDs, then closes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphViewActionListener implements ActionListener {
    private final GraphPaneChooserDialog dialog;

    GraphViewActionListener(GraphPaneChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // A new pane uses the shorter constructor; otherwise the pane name chosen in the combo box
        // is passed, with null in the second argument.
        if (this.dialog._newPaneRadio.isSelected()) {
            (new GraphPaneThread(ViewType.getAddressCombo(), this.dialog._agentProp, this.dialog._oids)).start();
        } else {
            String selectedPane = this.dialog._graphPaneCombo.getSelectedItem().toString();
            (new GraphPaneThread(ViewType.getAddressCombo(), null, selectedPane, this.dialog._agentProp, this.dialog._oids)).start();
        }
        this.dialog.dispose();
    }
}
