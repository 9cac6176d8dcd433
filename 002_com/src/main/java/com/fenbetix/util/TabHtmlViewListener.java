/*
 * Keeps the UI delegate's htmlViews vector aligned with the tab indices of a JTabbedPane. When a
 * tab is added, its slot gets a View rendered from an HTML title, or null for a plain title. When
 * a tab is removed, the slot is dropped at the index stored in the pane's "__index_to_remove__"
 * client property.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

class TabHtmlViewListener implements ContainerListener
{

	TabHtmlViewListener(CloseableTabbedPaneUI ui)
	{
		this.ui = ui;
	}

	public void componentAdded(ContainerEvent e)
	{
      boolean flag = MibBrowserUtil.isAltFlow();
      JTabbedPane jtabbedpane = (JTabbedPane)e.getContainer();
      Component component = e.getChild();
      boolean flag1 = flag;
      // Children marking UIResource are installed by the look and feel rather than added as tabs,
      // so they get no slot when the flag is clear.
      int i = component instanceof UIResource ? 1 : 0;
      if(!flag1)
      {
          if(i != 0)
              return;
          i = jtabbedpane.indexOfComponent(component);
      }
      String s = jtabbedpane.getTitleAt(i);
      if(BasicHTML.isHTMLString(s))
      {
          // When no vector exists yet, it is created through createHTMLVector and the method
          // returns without inserting anything itself.
          if(flag1 || ui.htmlViews == null)
          {
              ui.htmlViews = ui.createHTMLVector();
              if(!flag1)
                  return;
          }
          View view = BasicHTML.createHTMLView(jtabbedpane, s);
          ui.htmlViews.insertElementAt(view, i);
          if(!flag1)
              return;
      }
      if(!flag1 && ui.htmlViews == null)
          return;
      // A null placeholder for a plain title keeps every later view at the same index as its tab.
      ui.htmlViews.insertElementAt(null, i);
	}

	public void componentRemoved(ContainerEvent e)
	{
		JTabbedPane jtabbedpane = (JTabbedPane)e.getContainer();
        boolean flag = MibBrowserUtil.isAltFlow();
        Component component = e.getChild();
        boolean flag1 = flag;
        Object obj = component;
        if(!flag1)
        {
            if((obj instanceof UIResource))
                return;
            // AWT delivers componentRemoved after the child has left the pane, so the index is
            // taken from the client property rather than looked up from the child.
            obj = jtabbedpane.getClientProperty("__index_to_remove__");
        }
        Integer index = (Integer)obj;
        if(!flag1 && index == null)
            return;
        int j = index.intValue();
        if(!flag1)
        {
            if(ui.htmlViews == null)
                return;
        }
        // Nothing is removed when the vector is shorter than the stored index.
        if(!flag1 && ui.htmlViews.size() < j)
            return;
        ui.htmlViews.removeElementAt(j);
	}

	final CloseableTabbedPaneUI ui;
}
