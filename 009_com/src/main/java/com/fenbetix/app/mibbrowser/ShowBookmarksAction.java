package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that hands off to MenuManager to show the bookmarks dialog.
 */
class ShowBookmarksAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    MenuManager.showBookmarksDialog();
  }
}
