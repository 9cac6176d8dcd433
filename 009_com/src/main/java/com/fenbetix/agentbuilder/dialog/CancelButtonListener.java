/*
 * Disposes the extension agent dialog when Cancel fires, so edited fields are dropped and nothing
 * is written to the registry.
 */
package com.fenbetix.agentbuilder.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener
  implements ActionListener
{
  final ExtensionAgentDialog dialog;

  CancelButtonListener(ExtensionAgentDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.dispose();
  }
}
