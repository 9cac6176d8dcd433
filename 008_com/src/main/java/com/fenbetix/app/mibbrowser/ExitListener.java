/*
 * An action listener whose only effect is to call BrowserMenus.showManageBookmarksDialog on each
 * action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent evt)
  {
   BrowserMenus.showManageBookmarksDialog();
  }
}
