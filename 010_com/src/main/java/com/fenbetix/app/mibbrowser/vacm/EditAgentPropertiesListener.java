/*
 * Opens an agent-properties editor on a copy of the password dialog's SNMPv3 settings. When the
 * user confirms, it stores the edited settings back on the dialog.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.telsania.BevelBorders;
import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditAgentPropertiesListener implements ActionListener {
    final PasswordChangeDialog dialog;// this handles editing the agent properties

    EditAgentPropertiesListener(final PasswordChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Editing a copy means that cancelling leaves the dialog's current settings unchanged.
        AgentProperties properties = new AgentProperties(this.dialog._agentProperties);
        int[] lastOid = VacmPanel.getLastOid();
        AgentPropertiesDialog editor = new AgentPropertiesDialog(this.dialog, true, false, properties);
        BevelBorders.centerOnScreen(editor);
        editor.setVisible(true);
        boolean ok = editor.isOk();
        if (lastOid == null) {
            if (!ok) {
                return;
            }

            ok = editor.isOk();
        }

        if (!ok) {
            return;
        }

        // The OK listener needs this value to be non-null before it will change the password.
        this.dialog._agentProperties = editor.getAgentProp();
    }
}
