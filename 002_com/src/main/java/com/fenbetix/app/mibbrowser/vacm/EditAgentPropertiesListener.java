/*
 * Opens an agent properties editor from the SNMPv3 password dialog and writes the edited
 * properties back into that dialog's _agentProperties field, but only when the editor reports OK.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditAgentPropertiesListener implements ActionListener
{
    final SnmpV3PasswordDialog dialog;
    
    EditAgentPropertiesListener(SnmpV3PasswordDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // Edit a copy so that cancelling leaves the current properties untouched
        AgentProperties agentProperties = new AgentProperties(dialog._agentProperties);
        Logger2[] keyCache = VacmPanel.getKeyCache();
        AgentPropertiesDialog agentPropertiesDialog = new AgentPropertiesDialog(dialog, true,
                                           false, agentProperties);
        SwingUtils.centerOnScreen(agentPropertiesDialog);
        agentPropertiesDialog.setVisible(true);
        boolean ok = agentPropertiesDialog.isOk();
        
        if(keyCache != null)
        {
            if(!ok)
                return;
            ok = agentPropertiesDialog.isOk();
        }
        
        if(!ok)
            return;
        
        // Takes the editor's own result rather than the local copy. A cancelled edit never reaches
        // this line, so the previous properties stay in place.
        dialog._agentProperties = agentPropertiesDialog.getAgentProp();
    }
}
