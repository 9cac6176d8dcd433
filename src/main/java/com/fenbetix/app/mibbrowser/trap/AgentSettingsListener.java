/*
 * Opens the agent properties editor for an SnmpRequestDialog and stores the edited properties back
 * on that dialog when the user confirms.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AgentSettingsListener implements ActionListener
{
    AgentSettingsListener(SnmpRequestDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Copies the typed IP into the existing properties first so the editor starts from it;
        // with no properties yet, nothing is copied.
        if (dialog._agentProperties != null)
            dialog._agentProperties.setIPAddress(dialog.getIpField().getText());

        AgentPropertiesDialog agentPropDlg = new AgentPropertiesDialog(dialog, true, true, dialog._agentProperties);
        SwingUtils.centerOnScreen(agentPropDlg);
        agentPropDlg.setVisible(true);

        if (!agentPropDlg.isOk())
            return;

        AgentProperties agentProp = agentPropDlg.getAgentProp();
        dialog._agentProperties = agentProp;
    }

    private final SnmpRequestDialog dialog;

}
