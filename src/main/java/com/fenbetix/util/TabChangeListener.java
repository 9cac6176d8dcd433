/*
 * Reacts to a selection change in the UI's tabbed pane by revalidating and repainting it. For the
 * scrolling tab layout, it also scrolls the UI's tab panel so that the newly selected tab's
 * rectangle is visible.
 */
package com.fenbetix.util;

import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabChangeListener implements ChangeListener {
   final ClosableTabbedPaneUI ui;

   public TabChangeListener(ClosableTabbedPaneUI ui) {
      this.ui = ui;
   }

   public void stateChanged(ChangeEvent e) {
      JTabbedPane tabbedPane = (JTabbedPane)e.getSource();
      tabbedPane.revalidate();
      int flag = MibBrowserUtil.getStateFlag();
      tabbedPane.repaint();
      // selectedIndex first holds the layout policy, where 1 is JTabbedPane.SCROLL_TAB_LAYOUT, and
      // is replaced by the selected index only after that check.
      int selectedIndex = tabbedPane.getTabLayoutPolicy();
      if(flag == 0) {
         // only the scrolling layout needs to follow the selection
         if(selectedIndex != 1) {
            return;
         }

         selectedIndex = tabbedPane.getSelectedIndex();
      }

      int limit = ClosableTabbedPaneUI.getRects(this.ui).length;
      if(flag == 0) {
         // An index beyond the tab rectangles held by the UI is ignored, which keeps the array
         // lookup below in range.
         if(selectedIndex >= limit) {
            return;
         }

         limit = -1;
      }

      // With limit set to -1, this skips the case of no selection, where getSelectedIndex returns
      // -1.
      if(selectedIndex != limit) {
         Rectangle tabBounds = ClosableTabbedPaneUI.getRectsForScroll(this.ui)[selectedIndex];
         this.ui.tabScroller.tabPanel.scrollRectToVisible(tabBounds);
      }

   }
}
