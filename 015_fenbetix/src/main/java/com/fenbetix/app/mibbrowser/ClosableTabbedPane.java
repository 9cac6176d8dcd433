package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

/**
 * 
 *         Tabbed pane which contains closable tabs and offers a context
 *         menu to close the other tabs.
 */
public class ClosableTabbedPane extends com.fenbetix.util.pg {
	/**
	 * A map that tab index → closeListener. If a tab is removed
	 * and the indexes of other tabs in the tabbedComponent change, this map
	 * should be changed accordingly.
	 */
	private Map _closeListener2TabbedIndex = new HashMap();

	JPopupMenu _popupMenu = new JPopupMenu();

	int _x;
	int _y;

	/**
	 * Shows the close button on each tab.
	 */
	public static void setTabbedPaneProperties(JideTabbedPane tabbedPaneToSet) {
		setTabbedPaneProperties(tabbedPaneToSet, true);
	}

	public static void setTabbedPaneProperties(JideTabbedPane tabbedPaneToSet,
			boolean showCloseButton) {
		tabbedPaneToSet.setOpaque(true);
		// Turned off so that the showCloseButton argument, not the look-and-feel default, decides
		// whether tabs get a close button.
		tabbedPaneToSet.setUseDefaultShowCloseButtonOnTab(false);
		tabbedPaneToSet.setShowCloseButtonOnTab(showCloseButton);
		tabbedPaneToSet.setBoldActiveTab(true);
		tabbedPaneToSet.setTabColorProvider(new xj(tabbedPaneToSet));
		tabbedPaneToSet.setTabShape(4);
	}

	public ClosableTabbedPane() {
		super(0);
		setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		JMenuItem closeMenu = new JMenuItem(
				MibBrowserUtil.getString("Close Other Tabs"));
		closeMenu.addActionListener(new cg(this));
		_popupMenu.add(closeMenu);
		this.addMouseListener(new l(this));
	}

	/**
	 * Add a closable tab.
	 * 
	 * @param title
	 *            tab name
	 * @param component
	 *            tab component
	 * @param closeListener
	 *            the listener called on tab close.
	 */
	public void addTab(String title, JComponent component,
			com.fenbetix.util.s closeListener) {
		// The listener is keyed by getTabCount() - 1, which assumes the new tab was appended as
		// the last tab.
		addTab(title, component);
		addCloseListener(new Integer(getTabCount() - 1), closeListener);
	}

	/**
	 * Drops the listener at index and shifts every higher key down by one to follow the tab
	 * positions. For example, keys {0,1,2,3} with index 1 become {0,1,2}; old 2 becomes 1 and old
	 * 3 becomes 2.
	 */
	public synchronized void removeCloseListener(Integer index) {
		_closeListener2TabbedIndex.remove(index);
		// adjust the index of all tabs.
		Map adjustedMap = new HashMap();
		Set keySet = _closeListener2TabbedIndex.keySet();
		for (Iterator itor = keySet.iterator(); itor.hasNext();) {
			Integer tabIndex = (Integer) itor.next();
			com.fenbetix.util.s listener = (com.fenbetix.util.s) _closeListener2TabbedIndex
					.get(tabIndex);
			if (tabIndex < index) {
				adjustedMap.put(tabIndex, listener);
			} else if (tabIndex > index) {
				String strNewIndex = String.valueOf(tabIndex - 1);
				adjustedMap.put(new Integer(strNewIndex), listener);
			}
		}
		_closeListener2TabbedIndex.clear();
		_closeListener2TabbedIndex.putAll(adjustedMap);
	}

	/**
	 * Register the close listener of a tab.
	 * 
	 * @param index
	 *            tab index.
	 * @param closeListener
	 *            the listener called on tab close.
	 */
	public synchronized void addCloseListener(Integer index,
			com.fenbetix.util.s closeListener) {
		_closeListener2TabbedIndex.put(index, closeListener);
	}

	/**
	 * Runs the tab's close listener, if any, with a null event before the tab itself is removed,
	 * then drops its entry and shifts the keys above it.
	 */
	public void removeTabAt(int index) {
		Integer integer = new Integer(index);
		com.fenbetix.util.s closeListener = (com.fenbetix.util.s) _closeListener2TabbedIndex
				.get(integer);
		if (closeListener != null) {
			closeListener.closeOperation(null);
		}
		removeCloseListener(integer);

		super.removeTabAt(index);
	}

	/**
	 * Called when the close button on a tab is clicked.
	 *
	 * @param e
	 *            mouse event. Maybe null .
	 * @param tabIndex
	 *            index of the tab to close.
	 */
	public void fireCloseTabEvent(MouseEvent e, int tabIndex) {
		Integer integer = new Integer(tabIndex);
		com.fenbetix.util.s closeListener = (com.fenbetix.util.s) _closeListener2TabbedIndex
				.get(integer);
		// The listener gets the mouse event, which may be null, before the tab is removed.
		if (closeListener != null) {
			closeListener.closeOperation(e);
		}
		removeCloseListener(integer);

		super.removeTabAt(tabIndex);
	}

	/**
	 * End all operation in a pane.
	 */
	public void endAllOperation() {
		// close all tabs except the first one.
		for (int i = getTabCount() - 1; i >= 1; i--) {
			fireCloseTabEvent(null, i);
		}

		zc.stopResultTableOperation();
	}

}
