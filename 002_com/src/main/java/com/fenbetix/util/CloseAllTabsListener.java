/*
 * Closes the tabs after the first by repeatedly firing a close event at index 1 on the pane
 * reached through the shared UI delegate.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 关闭除首个标签外的所有tab
 * */
class CloseAllTabsListener implements ActionListener
{

	CloseAllTabsListener(CloseableTabbedPaneUI ui)
	{
		this.ui = ui;
	}

	public void actionPerformed(ActionEvent e)
	{
      boolean flag = MibBrowserUtil.isAltFlow();
      // The count is read once, and each close at index 1 shifts the rest down: with 4 tabs, three
      // closes leave only tab 0. When the flag is set, the loop stops after one close.
      int i = CloseableTabbedPaneUI.getTabbedPaneForAll(ui).getTabCount();
      boolean flag1 = flag;
      for(int j = 1; j < i;)
      {
          ((CloseableTabbedPane)CloseableTabbedPaneUI.getCloseableTabbedPaneForAll(ui)).fireCloseTabEvent(null, 1);
          j++;
          if(flag1)
              break;
      }

	}

	final CloseableTabbedPaneUI ui;
}
