package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the event of SNMP version changes
 */
class SnmpVersionListener implements ActionListener {
    final AgentPropertiesDialog panel;

    /**
     * Constructor
     *
     * @param panel main panel
     */
    SnmpVersionListener(AgentPropertiesDialog panel) {
        this.panel = panel;
    }

    /**
     * Is invoked when SNMP version is changed.
     */
    public void actionPerformed(ActionEvent e) {
        // True only when the selected version's text is exactly "3"; every other version passes
        // false.
        boolean b = panel.versionBox.getSelectedItem().toString().equals("3");
        AgentPropertiesDialog.versionChanged(panel, b);
    }
}
