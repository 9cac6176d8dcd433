/*
 * Handles the close-all action of a ClosableTabbedPaneUI by firing close events for tab 1 again
 * and again, since each close shifts the following tabs down into slot 1.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close all tabs except the first
 */
class CloseAllTabsAction implements ActionListener {
   final ClosableTabbedPaneUI ui;

   CloseAllTabsAction(ClosableTabbedPaneUI ui) {
      this.ui = ui;
   }

   public void actionPerformed(ActionEvent e) {
      int count = ClosableTabbedPaneUI.getTabPaneForCloseAllCount(this.ui).getTabCount();
      int flag = MibBrowserUtil.getCheckFlag();
      // count is read once, so a nonzero check flag gives count - 1 closes, while a zero flag
      // stops after the first close.
      for(int i = 1; i < count; ++i) {
         ((CloseableTabbedPane)ClosableTabbedPaneUI.getTabPaneForCloseAll(this.ui)).fireCloseTabEvent(null, 1);
         if(flag == 0) {
            break;
         }
      }

   }
}
