/*
 * Closes every tab except the first and the selected one by firing close events on the
 * CloseableTabbedPane the UI returns; the trace below assumes a zero state flag. For example, with
 * tabs 0 to 5 and tab 3 selected, tab 1 is closed twice (old tabs 1 and 2). Old tab 3 then sits at
 * index 1 and is selected, and tab 2 is closed until only two tabs remain: the first one and old
 * tab 3.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close a group of tabs
 */
class TabCloseAction implements ActionListener {
   final ClosableTabbedPaneUI ui;

   TabCloseAction(ClosableTabbedPaneUI ui) {
      this.ui = ui;
   }

   public void actionPerformed(ActionEvent e) {
      int flag = MibBrowserUtil.getStateFlag();
      int selected = ClosableTabbedPaneUI.getTabPaneForSelection(this.ui).getSelectedIndex();
      int i;
      if(flag == 0) {
         // With the first tab selected, tab 1 is closed up to ui.tabCount - 1 times, leaving only
         // the first tab.
         if(selected == 0) {
            for(i = 1; i < this.ui.tabCount; ++i) {
               ((CloseableTabbedPane)ClosableTabbedPaneUI.getTabPaneForCloseOthers(this.ui)).fireCloseTabEvent(null, 1);
               if(flag != 0) {
                  return;
               }
            }
            if(flag == 0) {
               return;
            }
         }

         i = 1;
      } else {
         i = selected;
      }

      while(true) {
         // Each tab between the first and the selected one is closed at index 1, and each close
         // shifts the selected tab one place left.
         if(i < selected) {
            ((CloseableTabbedPane)ClosableTabbedPaneUI.getTabPaneForCloseLeft(this.ui)).fireCloseTabEvent(null, 1);
            ++i;
            if(flag != 0) {
               break;
            }

            continue;
         }

         // By now the selected tab has moved to index 1.
         ClosableTabbedPaneUI.getTabPaneForReselect(this.ui).setSelectedIndex(1);
         i = ClosableTabbedPaneUI.getTabPaneForTabCount(this.ui).getTabCount();
         break;
      }

      // close every tab after index 1
      for(; i > 2; --i) {
         ((CloseableTabbedPane)ClosableTabbedPaneUI.getTabPaneForCloseRight(this.ui)).fireCloseTabEvent(null, 2);
         if(flag != 0) {
            return;
         }
      }

   }
}
