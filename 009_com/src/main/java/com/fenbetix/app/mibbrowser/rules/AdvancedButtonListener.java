/*
 * Opens the agent-properties dialog for an SnmpRequestDialog and replaces the owner's agent
 * properties with the edited ones only when that dialog is confirmed; cancelling keeps the
 * previous object.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.priledor.SwingUtils;
import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdvancedButtonListener implements ActionListener
{
    final SnmpRequestDialog owner;
    AdvancedButtonListener(SnmpRequestDialog owner)
    {
        super();
        this.owner = owner;
    }
    @Override
    
    public void actionPerformed(ActionEvent event)
    {
        // Copies the IP typed in the request dialog into the existing properties first, so the
        // sub-dialog starts from the current field text; if there are no properties yet, null is
        // passed on.
        if (owner._agentProperties != null)
        {
            owner._agentProperties.setIPAddress(SnmpRequestDialog.getIpField(owner).getText());
        }
        AgentPropertiesDialog dialog = new AgentPropertiesDialog(
            owner, true, true, owner._agentProperties);
        SwingUtils.centerOnScreen(dialog);
        dialog.setVisible(true);
        if (!dialog.isOk())
        {
            return;
        }
        owner._agentProperties = dialog.getAgentProp();
    }
}
