/*
 * Opens an ExpressionEditDialog centred on the main frame. After setVisible returns, it rebuilds
 * the expressions menu only if the dialog reports OK.
 */
package com.fenbetix.app.mibbrowser;

import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowExpressionsDialogAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    ExpressionEditDialog d = new ExpressionEditDialog(MainFrame.getFrame());
    SwingUtils.centerOnFrame(MainFrame.getFrame(), d);
    d.setVisible(true);
    if (d.isOk())
      MibBrowserMenus.rebuildExpressionsMenu();
  }
}
