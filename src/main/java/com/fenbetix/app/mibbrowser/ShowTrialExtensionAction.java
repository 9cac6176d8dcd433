package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that hands off to MibBrowserMenus for the trial extension dialog.
 */
class ShowTrialExtensionAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent arg0)
  {
    MibBrowserMenus.showTrialExtensionDialog();
  }

}
