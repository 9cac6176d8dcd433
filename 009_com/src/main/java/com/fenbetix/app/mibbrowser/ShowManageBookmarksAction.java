package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that hands off to MenuManager for bookmark management.
 */
class ShowManageBookmarksAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    MenuManager.showManageBookmarksDialog();
  }
}
