/*
 * Forwards the Ok button's action to okButtonPressed, which writes the fields to the registry and
 * closes the dialog unless the port is invalid.
 */
package com.fenbetix.agentbuilder.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener
  implements ActionListener
{
  final ExtensionAgentDialog dialog;

  OkButtonListener(ExtensionAgentDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.okButtonPressed();
  }
}
