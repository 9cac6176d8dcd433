/*
 * Opens an ExpressionModifyDialog centred on the main frame. After setVisible returns, it rebuilds
 * the polls menu only if the dialog reports OK.
 */
package com.fenbetix.app.mibbrowser;

import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPollsDialogAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    ExpressionModifyDialog d = new ExpressionModifyDialog(MainFrame.getFrame());
    SwingUtils.centerOnFrame(MainFrame.getFrame(), d);
    d.setVisible(true);
    if (d.isOk())
      MibBrowserMenus.rebuildPollsMenu();
  }
}
