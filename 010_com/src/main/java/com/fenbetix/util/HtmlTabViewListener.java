/*
 * Keeps the UI's htmlViews vector aligned with the tabs of a JTabbedPane as children come and go.
 * Each added tab inserts a rendered BasicHTML view at its index, or null when its title is plain
 * text. A removal drops the entry at the index stored in the "__index_to_remove__" client
 * property. With null loggers, UIResource children are ignored.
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

class HtmlTabViewListener implements ContainerListener {
	final CloseableTabbedPaneUI this$0;
	HtmlTabViewListener(CloseableTabbedPaneUI ui) {
		this.this$0 = ui;
	}

	public void componentAdded(ContainerEvent event) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		JTabbedPane tabbedPane = (JTabbedPane) event.getContainer();
		Component child = event.getChild();

		int index = child instanceof UIResource ? 1 : 0;
		if (loggers == null) {
			if (index != 0) {
				return;
			}
			// The slot is the child's position among the pane's tabs, which lines up the vector
			// entry with the tab it describes.
			index = tabbedPane.indexOfComponent(child);
		}
		String title = tabbedPane.getTitleAt(index);
		if (BasicHTML.isHTMLString(title)) {
			if (loggers != null || this.this$0.htmlViews == null) {
				// a new vector already holds the view of the added tab
				this.this$0.htmlViews = this.this$0.createHTMLVector();
				if (loggers == null) {
					return;
				}
			}
			View view = BasicHTML.createHTMLView(tabbedPane, title);
			this.this$0.htmlViews.insertElementAt(view, index);
			if (loggers == null) {
				return;
			}
		}
		// With no vector yet and a plain title, nothing exists that needs to stay in line, so no
		// placeholder is added.
		if (loggers == null && this.this$0.htmlViews == null) {
			return;
		}
		this.this$0.htmlViews.insertElementAt(null, index);
	}

	public void componentRemoved(ContainerEvent event) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		JTabbedPane tabbedPane = (JTabbedPane) event.getContainer();
		Component child = event.getChild();
		Object removed = child;
		if (loggers == null) {
			if (removed instanceof UIResource) {
				return;
			}
			// The index comes from the client property, not from the child; a missing property
			// ends the call without touching the vector.
			removed = tabbedPane.getClientProperty("__index_to_remove__");
		}
		Integer indexToRemove = (Integer) removed;
		if (loggers == null && indexToRemove == null)
			return;
		int index = indexToRemove.intValue();
		Vector htmlViews = this.this$0.htmlViews;
		if (loggers == null) {
			if (htmlViews == null)
				return;
			if (htmlViews.size() < index)
				return;
		}
		htmlViews.removeElementAt(index);
	}
}
