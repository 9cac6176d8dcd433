/*
 * Keeps the htmlViews vector of a ClosableTabbedPaneUI aligned with the tabs of a JTabbedPane as
 * child components are added and removed, so that entry i holds a rendered View for an HTML title
 * on tab i, or null for a plain title. Both handlers read MibBrowserUtil.getCheckFlag() first.
 * With a nonzero flag, UIResource children are ignored, and a removal leaves a missing vector
 * alone.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

class TabContainerListener implements ContainerListener {
   /**
    * UI that owns the htmlViews vector this listener edits and that supplies createHTMLVector.
    */
   final ClosableTabbedPaneUI ui;

   TabContainerListener(ClosableTabbedPaneUI ui) {
      this.ui = ui;
   }

   public void componentAdded(ContainerEvent e) {
      int flag = MibBrowserUtil.getCheckFlag();
      JTabbedPane tabPane = (JTabbedPane)e.getContainer();
      Component comp = e.getChild();
      // With a zero check flag, this 0 or 1 is used directly as the tab index. With a nonzero
      // flag, a UIResource child returns early and the index is looked up instead.
      int index = comp instanceof UIResource ? 1 : 0;
      if(flag != 0) {
         if(index != 0) {
            return;
         }

         // The new entry must go at the child's tab position, so that later entries shift up by
         // one just as the tabs do.
         index = tabPane.indexOfComponent(comp);
      }

      String title = tabPane.getTitleAt(index);
      if(BasicHTML.isHTMLString(title)) {
         if(flag == 0 || this.ui.htmlViews == null) {
            // first HTML title: creating the vector already covers it
            this.ui.htmlViews = this.ui.createHTMLVector();
            if(flag != 0) {
               return;
            }
         }

         // The title is rendered into a View and inserted at the tab's position, which pushes
         // later entries one slot right so entry i still matches tab i.
         View v = BasicHTML.createHTMLView(tabPane, title);
         this.ui.htmlViews.insertElementAt(v, index);
         if(flag != 0) {
            return;
         }
      }

      // A plain title gets a null placeholder. With a nonzero check flag this step is skipped
      // while no vector exists yet.
      if(flag == 0 || this.ui.htmlViews != null) {
         this.ui.htmlViews.insertElementAt(null, index);
      }

   }

   public void componentRemoved(ContainerEvent e) {
      int flag = MibBrowserUtil.getCheckFlag();
      JTabbedPane tabPane = (JTabbedPane)e.getContainer();
      Object obj = e.getChild();
      if(flag != 0) {
         if(obj instanceof UIResource) {
            return;
         }

         // The event carries only the removed component, so the tab index is read from the pane's
         // "__index_to_remove__" client property. A null value means no index was stored, and
         // nothing is removed.
         obj = tabPane.getClientProperty("__index_to_remove__");
      }

      Integer integer = (Integer)obj;
      if(flag == 0 || integer != null) {
         int index = integer.intValue();
         if(flag != 0 && this.ui.htmlViews == null) {
            return;
         }

         // A missing vector, or an index greater than its size, leaves the vector unchanged.
         if(flag != 0 && this.ui.htmlViews.size() < index) {
            return;
         }

         this.ui.htmlViews.removeElementAt(index);
      }

   }
}
