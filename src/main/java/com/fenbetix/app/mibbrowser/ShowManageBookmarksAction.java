package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that hands off to MibBrowserMenus for bookmark management.
 */
class ShowManageBookmarksAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    MibBrowserMenus.showManageBookmarksDialog();
  }
}
