/*
 * Revalidates and repaints the pane on every selection change. When the layout policy is 1
 * (JTabbedPane.SCROLL_TAB_LAYOUT), it also scrolls the tab panel so that the selected tab's
 * rectangle comes into view.
 */
package com.fenbetix.util;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabSelectionListener implements ChangeListener {
	final CloseableTabbedPaneUI this$0;

	public TabSelectionListener(CloseableTabbedPaneUI arg) {
		this.this$0 = arg;
	}

	public void stateChanged(ChangeEvent e) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
		tabbedPane.revalidate();
		tabbedPane.repaint();
		int i = tabbedPane.getTabLayoutPolicy();
		if (loggers == null) {
			// only the scrolling tab layout needs the selected tab brought into view
			if (i != 1)
				return;
			i = tabbedPane.getSelectedIndex();
		}
		int j = i;
		int k = CloseableTabbedPaneUI.getTabBounds(this.this$0).length;
		if (loggers == null) {
			// An index past the tab bounds array returns early. Setting k to -1 then skips
			// scrolling when nothing is selected, since getSelectedIndex gives -1 in that case.
			if (j >= k) {
				return;
			}
			k = -1;
		}
		if (j != k)
			this.this$0.tabScroller.tabPanel.scrollRectToVisible(CloseableTabbedPaneUI
					.getTabRects(this.this$0)[i]);
	}
}
