/*
 * Creates an ExpressionSelectDialog2 titled Manage Polls over the main frame, keeping no
 * reference.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowManagePollsAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    new ExpressionSelectDialog2(MainFrame.getFrame(), "Manage Polls", false, true, true, true, false);
  }
}
