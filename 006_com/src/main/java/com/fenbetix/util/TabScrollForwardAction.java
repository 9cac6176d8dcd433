/*
 * Swing action that scrolls a tabbed pane's tab strip forward, passing the pane's tab placement to
 * the UI's tabScroller. The source may be the JTabbedPane or a TabComponent, whose parent is then
 * taken as the pane. The pane's UI is cast to TabsigniticaTabbedPaneUI, and other sources are
 * ignored.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/** Action to scroll the tab list forward.
 * @see TabScrollBackwardAction
 */
class TabScrollForwardAction extends AbstractAction {
   private TabScrollForwardAction() {
   }
   public void actionPerformed(ActionEvent event_actionEvent)
   {
      JTabbedPane tabbedPane_jTabbedPane;
      Object object_object = event_actionEvent.getSource();
      if (object_object instanceof JTabbedPane) {
         tabbedPane_jTabbedPane = (JTabbedPane) object_object;
         TabsigniticaTabbedPaneUI ui_TabsigniticaTabbedPaneUI =
            (TabsigniticaTabbedPaneUI) tabbedPane_jTabbedPane.getUI();
         ui_TabsigniticaTabbedPaneUI.tabScroller.scrollForward(tabbedPane_jTabbedPane.getTabPlacement());
      } else if (object_object instanceof TabComponent) {

         // A TabComponent is a child of the pane, so its parent is cast to JTabbedPane.
         tabbedPane_jTabbedPane = (JTabbedPane)((TabComponent)object_object).getParent();
         TabsigniticaTabbedPaneUI ui_TabsigniticaTabbedPaneUI =
            (TabsigniticaTabbedPaneUI) tabbedPane_jTabbedPane.getUI();
         ui_TabsigniticaTabbedPaneUI.tabScroller.scrollForward(tabbedPane_jTabbedPane.getTabPlacement());
      }
   }

   /**
    * The access argument is unused; construction delegates to the private no-argument constructor.
    */
   TabScrollForwardAction(TabUIAccess access) {
      this();
   }
}
