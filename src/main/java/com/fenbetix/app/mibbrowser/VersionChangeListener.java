/*
 * Switches the dialog's SNMPv3 components on or off each time a different SNMP version is
 * selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VersionChangeListener
implements ActionListener {
    final AgentPropertiesDialog dialog;

    VersionChangeListener(AgentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only an item whose text is exactly "3" enables the v3 fields; any other selection passes
        // false, and having no selection throws NullPointerException.
        boolean v3Version = this.dialog._versionField.getSelectedItem().toString().equals("3");
        this.dialog.setV3CompStates(v3Version);
    }
}
