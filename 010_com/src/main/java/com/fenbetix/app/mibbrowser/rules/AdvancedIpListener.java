/*
 * Lets the user edit agent connection settings behind the "Advanced..." button of an SNMP request
 * dialog. It pushes the typed IP into the dialog's agent properties, opens a modal editor on them,
 * and replaces those properties only when the editor closes with OK.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.telsania.BevelBorders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdvancedIpListener implements ActionListener {

    final SnmpRequestDialog dialog;

    AdvancedIpListener(SnmpRequestDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Copies the IP text into the existing properties first so the editor opens with what the
        // user typed; with no properties yet, the editor gets null.
        if (dialog._agentProperties != null) {
            dialog._agentProperties.setIPAddress(dialog.getIpField().getText());
        }
        AgentPropertiesDialog dlg = new AgentPropertiesDialog(dialog, true, true, dialog._agentProperties);
        BevelBorders.centerOnScreen(dlg);
        dlg.setVisible(true);
        // On cancel the earlier properties stay untouched.
        if (!dlg.isOk()) {
            return;
        }
        dialog._agentProperties = dlg.getAgentProp();
    }
}
