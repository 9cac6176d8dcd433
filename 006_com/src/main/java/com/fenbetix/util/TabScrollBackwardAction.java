/*
 * Swing action that scrolls a tabbed pane's tab strip backward, passing the pane's tab placement
 * to the UI's tabScroller. The event source may be the JTabbedPane itself, or a TabComponent whose
 * parent is taken as the pane. In both cases the pane's UI is cast to TabsigniticaTabbedPaneUI.
 * Any other source does nothing.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/** Action to scroll the tab list backward.
 * @see TabScrollForwardAction
 */
class TabScrollBackwardAction extends AbstractAction {
   private TabScrollBackwardAction() {
   }
   public void actionPerformed(ActionEvent event_actionEvent)
   {
      JTabbedPane tabbedPane_jTabbedPane = null;
      Object object_object = event_actionEvent.getSource();
      if (object_object instanceof JTabbedPane) {
         tabbedPane_jTabbedPane = (JTabbedPane) object_object;
         TabsigniticaTabbedPaneUI ui_TabsigniticaTabbedPaneUI =
            (TabsigniticaTabbedPaneUI) tabbedPane_jTabbedPane.getUI();
         ui_TabsigniticaTabbedPaneUI.tabScroller.scrollBackward(tabbedPane_jTabbedPane.getTabPlacement());
      } else if (object_object instanceof TabComponent) {
         tabbedPane_jTabbedPane = (JTabbedPane)((TabComponent)object_object).getParent();
         TabsigniticaTabbedPaneUI ui_TabsigniticaTabbedPaneUI =
            (TabsigniticaTabbedPaneUI) tabbedPane_jTabbedPane.getUI();
         ui_TabsigniticaTabbedPaneUI.tabScroller.scrollBackward(tabbedPane_jTabbedPane.getTabPlacement());
      }
   }

   /**
    * The access argument is unused; construction goes through the private no-argument constructor.
    */
   TabScrollBackwardAction(TabUIAccess access) {
      this();
   }
}
