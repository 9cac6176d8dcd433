/*
 * Lets the user edit the agent properties held by a ChangePasswordDialog: a button handler opens
 * an AgentPropertiesDialog on properties built from the current ones and stores the result back
 * only when the user confirms.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.priledor.SwingUtils;
import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AgentPropertiesEditListener implements ActionListener {
  
  AgentPropertiesEditListener(ChangePasswordDialog entry)
  {
    changePasswordDialog = entry;
  }
  
  public void actionPerformed(ActionEvent actionevent)
  {
    AgentProperties properties = new AgentProperties(changePasswordDialog._agentProperties);
    

    AgentPropertiesDialog dialog = new AgentPropertiesDialog(changePasswordDialog, true, false, properties);
    

    SwingUtils.centerOnScreen(dialog);
    dialog.setVisible(true);
    // Without confirmation, the dialog's existing _agentProperties are left unchanged.
    if (!dialog.isOk()) {
      return;
    }
    changePasswordDialog._agentProperties = dialog.getAgentProp();
  }
  
  final ChangePasswordDialog changePasswordDialog;
}
