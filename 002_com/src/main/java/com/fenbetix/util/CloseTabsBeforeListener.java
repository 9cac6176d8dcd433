/*
 * Closes every tab except the first and the selected one, working through the shared UI delegate.
 * It first closes the tabs lying between them, then selects index 1 and closes the tabs after it.
 * All closes go through fireCloseTabEvent.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 关闭除首个标签与所选标签之外的所有标签
 * */
class CloseTabsBeforeListener implements ActionListener
{

	CloseTabsBeforeListener(CloseableTabbedPaneUI ui)
	{
		this.ui = ui;
	}

	public void actionPerformed(ActionEvent e)
	{
	      boolean flag = MibBrowserUtil.isAltFlow();
	      int j = CloseableTabbedPaneUI.getTabbedPane(ui).getSelectedIndex();
	      boolean flag1 = flag;
	      int i = j;
	      if(!flag1)
	      {
	          // With tab 0 selected there is nothing between the two kept tabs, so index 1 is
	          // closed up to ui.tabCount times and the method returns.
	          if(j == 0)
	          {
	              for(i = 1; i < ui.tabCount;)
	              {
	                  ((CloseableTabbedPane)CloseableTabbedPaneUI.getCloseableTabbedPane(ui)).fireCloseTabEvent(null, 1);
	                  i++;
	                  if(flag1)
	                      break;
	                  if(flag1)
	                      return;
	              }

	              if(!flag1)
	                  return;
	          }
	          i = 1;
	      }
	      // 每次关闭索引1处的标签，其后的标签随之前移
	      for(; i < j; i++)
	      {
	          ((CloseableTabbedPane)CloseableTabbedPaneUI.getCloseableTabbedPaneBefore(ui)).fireCloseTabEvent(null, 1);
	      }

	      // After the first loop, the selected tab sits at index 1. For example, with tabs 0 to 5
	      // and tab 3 selected, tabs 1 and 2 are closed first, leaving 4 tabs. The loop below then
	      // closes index 2 twice, keeping tab 0 and the old tab 3.
	      CloseableTabbedPaneUI.getTabbedPaneToSelect(ui).setSelectedIndex(1);
	      int k = CloseableTabbedPaneUI.getTabbedPaneToCount(ui).getTabCount();
	      for(i = 2; i < k;)
	      {
	          ((CloseableTabbedPane)CloseableTabbedPaneUI.getCloseableTabbedPaneAfter(ui)).fireCloseTabEvent(null, 2);
	          i++;
	          if(flag1)
	              break;
	      }

	}

	final CloseableTabbedPaneUI ui;
}
