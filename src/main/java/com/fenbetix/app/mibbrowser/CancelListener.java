/*
 * Closes the agent properties dialog without saving. This listener does not touch the dialog's
 * okPressed flag or its AgentProperties.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button listener
 *
 */
class CancelListener implements ActionListener {

  final AgentPropertiesDialog owner;

  CancelListener(AgentPropertiesDialog source) {
    this.owner = source;
  }

  public void actionPerformed(ActionEvent e) {
    owner.dispose();
  }

}
