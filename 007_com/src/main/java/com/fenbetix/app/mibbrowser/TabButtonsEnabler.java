/*
 * On each action event, enables the owner's five buttons when the third tab, index 2, is selected,
 * and disables them for any other tab.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabButtonsEnabler implements ActionListener
{
  final AgentTablePanel owner;

  TabButtonsEnabler(AgentTablePanel owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    // getSelectedIndex returns -1 when no tab is selected, which also disables the buttons.
    if (owner.tabs.getSelectedIndex() == 2)
    {
     owner.button1.setEnabled(true);
     owner.button2.setEnabled(true);
     owner.button3.setEnabled(true);
     owner.button4.setEnabled(true);
     owner.button5.setEnabled(true);
    }
    else
    {
      owner.button1.setEnabled(false);
      owner.button2.setEnabled(false);
      owner.button3.setEnabled(false);
      owner.button4.setEnabled(false);
      owner.button5.setEnabled(false);
    }
  }
}
