/*
 * Creates an ExpressionSelectDialog titled Manage Expressions over the main frame, keeping no
 * reference to it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowManageExpressionsAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    new ExpressionSelectDialog(MainFrame.getFrame(), "Manage Expressions", true, true, true, true, false);
  }
}
