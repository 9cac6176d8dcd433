/*
 * Lets the user edit the agent properties held by ChangePasswordDialog through an
 * AgentPropertiesDialog centred on screen, and stores the edited properties back only when that
 * dialog reports OK.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditAgentPropertiesListener implements ActionListener {
  final ChangePasswordDialog dialog;
		
  EditAgentPropertiesListener(ChangePasswordDialog changePasswordDialog) {
       dialog = changePasswordDialog;
  }

  public void actionPerformed(ActionEvent ae) {
		// The AgentPropertiesDialog works on a new AgentProperties built from the current ones;
		// the dialog's field is replaced only on OK below.
		AgentProperties agentproperties = new AgentProperties(dialog._agentProperties);
		int i = MibBrowserUtil.getFlowMode();

  		AgentPropertiesDialog agentpropertiesdialog = new AgentPropertiesDialog(dialog, true, false, agentproperties);
  		int i1 = i;
  		SwingUtils.centerOnScreen(agentpropertiesdialog);
  		agentpropertiesdialog.setVisible(true);
  		boolean bool = agentpropertiesdialog.isOk();
  		// In nonzero flow mode a false isOk returns early; in either mode a false isOk leaves
  		// _agentProperties unchanged.
  		if (i1 != 0) {
  			if (!bool) {
  				return;
  			}
  			bool = agentpropertiesdialog.isOk();
  		}
  		// ChangePasswordOkListener later requires this field to be non-null in nonzero flow mode.
  		if (bool) {
    	  	dialog._agentProperties = agentpropertiesdialog.getAgentProp();
  		}
  }
}
