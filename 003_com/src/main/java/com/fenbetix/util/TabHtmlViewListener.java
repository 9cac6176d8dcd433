/*
 * Keeps ui.htmlViews parallel to the tab order. When a tab is added, its entry is an HTML View if
 * its title is HTML and null otherwise. When a tab is removed, the entry at the index held in the
 * pane's "__index_to_remove__" client property is deleted. Children that implement UIResource are
 * ignored.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

class TabHtmlViewListener
	implements ContainerListener
{

	TabHtmlViewListener(ClosableTabbedPaneUI ui)
	{
		super();
		this.ui = ui;
	}

	@Override
	public void componentAdded(ContainerEvent e)
	{
		int[] flags = MibBrowserUtil.getFlags();
		JTabbedPane tabbedPane = (JTabbedPane)e.getContainer();
		Component tab = e.getChild();
		// Components installed by a UI delegate carry UIResource and are not tabs, so they get no
		// entry.
		int ci = tab instanceof UIResource ? 1 : 0;
		if(flags!=null){
			if(ci != 0){
				return;
			}
			ci = tabbedPane.indexOfComponent(tab);
		}
		String title = tabbedPane.getTitleAt(ci);
		if (BasicHTML.isHTMLString(title))
		{
			if(flags==null || ui.htmlViews == null){
				// a new vector already holds the views of all tabs
				ui.htmlViews = ui.createHTMLVector();
				if(flags!=null){
					return;
				}
			}
			View view = BasicHTML.createHTMLView(tabbedPane, title);
			// Inserting at the tab's own index shifts later entries up by one, so they stay
			// aligned with their tabs.
			ui.htmlViews.insertElementAt(view, ci);
			if(flags!=null){
				return;
			}
		}
		// A null placeholder for a plain title keeps the indices of later HTML tabs correct. If no
		// vector exists yet, nothing is inserted.
		Vector v = ui.htmlViews;
		if(flags!=null){
			if(v == null){
				return;
			}
		}
		ui.htmlViews.insertElementAt(null, ci);
	}

	@Override
	public void componentRemoved(ContainerEvent e)
	{
		JTabbedPane tp = (JTabbedPane)e.getContainer();
		int[] flags = MibBrowserUtil.getFlags();
		Component child = e.getChild();
		Object removed = child;
		if(flags!=null){
			if(removed instanceof UIResource)
				return;
			// The child itself does not carry its former index, so the index is taken from a
			// client property. If that property is absent, nothing is removed.
			removed = tp.getClientProperty("__index_to_remove__");
		}
		Integer index = (Integer)removed;
		if(flags!=null&&(index == null))
			return;
		int tabIndex = index.intValue();
		Vector v = ui.htmlViews;
		if(flags!=null&&(v == null))
			return;
		if(flags!=null&&(ui.htmlViews.size() < tabIndex))
			return;
		ui.htmlViews.removeElementAt(tabIndex);
	}

	final ClosableTabbedPaneUI ui;
}
