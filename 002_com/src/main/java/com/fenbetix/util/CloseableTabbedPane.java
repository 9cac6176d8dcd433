/*
 * Extends the Swing tabbed pane with per-tab close handling, detaching a tab into its own frame,
 * and notifications for double-clicks and clicks outside any tab. The constructor installs a
 * CloseableTabbedPaneUI with scroll layout. After that, the overridden setters for layout policy,
 * placement and UI do nothing, so those settings stay fixed. Close listeners are kept in a map
 * keyed by tab index. fireCloseTabEvent calls the listener for a tab, then drops that listener and
 * the tab, renumbering later listeners so each key keeps matching its tab's position. Each fire
 * method records the tab concerned in overTabIndex before notifying.
 */
package com.fenbetix.util;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.TabbedPaneUI;

/**
 * JTabbedPane whose tabs can be closed and detached into their own frames.
 */
public class CloseableTabbedPane extends JTabbedPane
{
	/**
	 * Index of the tab the most recent fired event concerned; -1 initially and after a click
	 * outside every tab.
	 */
	private int overTabIndex = -1;
	private CloseableTabbedPaneUI paneUI;
	/**
	 * Holds at most one close listener per tab index; putting a second listener at an index
	 * replaces the first.
	 */
	private Map<Integer,CloseListener> closeListener2TabbedIndex = new HashMap<>();

	/**
	 * The overridden setters are no-ops, so the superclass versions are called to install scroll
	 * layout and the custom UI; tabPlacement reaches only the UI.
	 */
	public CloseableTabbedPane(int tabPlacement)
	{
		super.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		paneUI = new CloseableTabbedPaneUI(tabPlacement);
		super.setUI(paneUI);
	}

	public int getOverTabIndex()
	{
		return overTabIndex;
	}

	public boolean isCloseEnabled()
	{
		return paneUI.isCloseEnabled();
	}

	@Override
	public void setTabLayoutPolicy(int tabLayoutPolicy)
	{
	}

	@Override
	public void setTabPlacement(int tabPlacement)
	{
	}

	@Override
	public void setUI(TabbedPaneUI ui)
	{
	}

	/**
	 * An index at or beyond getTabCount returns with no change. Otherwise the tab's component,
	 * title, icon, tooltip, border and index are captured before removal and handed to the window
	 * listener. The new frame is placed at the parent window's location.
	 */
	public void detachTab(int indexOfTab)
	{
		int target = indexOfTab;
		if (!MibBrowserUtil.isDisabled()) {
			if (target < 0) return;
			target = indexOfTab;
		}
		if (target >= this.getTabCount()) return;
		JFrame frame = new JFrame();
		Window parentFrame = SwingUtilities.windowForComponent(this);
		int tabIndex = indexOfTab;
		JComponent c = (JComponent)this.getComponentAt(tabIndex);
		Icon icon = this.getIconAt(tabIndex);
		String title = this.getTitleAt(tabIndex);
		String tip = this.getToolTipTextAt(tabIndex);
		Border b = c.getBorder();
		this.removeTabAt(indexOfTab);
		// The component's current size becomes its preferred size, so pack() gives the frame the
		// size the content had inside the tab.
		c.setPreferredSize(c.getSize());
		frame.setTitle(title);
		frame.getContentPane().add(c);
		frame.setLocation(parentFrame.getLocation());
		frame.pack();
		frame.addWindowListener(new DetachedTabWindowListener(this, frame, title, icon, c, tip, tabIndex, b));
		frame.addWindowFocusListener(new DetachedTabFocusListener(this, frame));
		frame.show();
		frame.toFront();
	}

	public synchronized void addCloseListener(CloseListener l)
	{
		this.listenerList.add(CloseListener.class, l);
	}

	/**
	 * Rebuilds the map in a temporary copy, because rekeying in place could overwrite entries not
	 * yet visited. Example: listeners at 0, 2 and 3 with index 2 removed leave keys 0 and 2, where
	 * the new 2 is the former 3.
	 */
	public synchronized void removeCloseListener(Integer tabbedPaneIndex, CloseListener closeListener)
	{
		Map<Integer,CloseListener> tempClostListeners = new HashMap<>();
		Integer[] keys;
		this.closeListener2TabbedIndex.remove(tabbedPaneIndex);
		boolean b = MibBrowserUtil.isEnabled();
		for (Integer key : keys = this.closeListener2TabbedIndex.keySet().toArray(new Integer[0])) {
			CloseListener tmpCloseListener = this.closeListener2TabbedIndex.get(key);
			if (!b) return;
			if (key.intValue() < tabbedPaneIndex.intValue()) {
				tempClostListeners.put(key, tmpCloseListener);
				if (b) continue;
			}
			// listeners of tabs behind the removed one move down by one index
			if (key.intValue() > tabbedPaneIndex.intValue()) {
				Integer newKey = new Integer(key.intValue() - 1);
				tempClostListeners.put(newKey, tmpCloseListener);
			}
			if (!b) break;
		}
		this.closeListener2TabbedIndex.clear();
		this.closeListener2TabbedIndex.putAll(tempClostListeners);
	}

	/**
	 * Replaces any listener already registered for that index.
	 */
	public synchronized void addCloseListener(Integer tabbedPaneIndex, CloseListener closeListener)
	{
		this.closeListener2TabbedIndex.put(tabbedPaneIndex, closeListener);
	}

	public synchronized void addDoubleClickListener(TabDoubleClickListener l)
	{
		this.listenerList.add(TabDoubleClickListener.class, l);
	}

	public synchronized void addPopupOutsideListener(PopupOutsideListener l)
	{
		this.listenerList.add(PopupOutsideListener.class, l);
	}

	public synchronized void removeCloseListener(CloseListener l)
	{
		this.listenerList.remove(CloseListener.class, l);
	}

	public synchronized void removeDoubleClickListener(TabDoubleClickListener l)
	{
		this.listenerList.remove(TabDoubleClickListener.class, l);
	}

	public synchronized void removePopupOutsideListener(PopupOutsideListener l)
	{
		this.listenerList.remove(PopupOutsideListener.class, l);
	}

	/**
	 * The listener runs before the tab is removed, so it can still reach the tab by index. A
	 * missing listener is allowed. The map is renumbered before removeTabAt so keys match the
	 * shifted tabs.
	 */
	public void fireCloseTabEvent(MouseEvent evt, int tabIndex)
	{
		this.overTabIndex = tabIndex;
		boolean b = MibBrowserUtil.isEnabled();
		Integer key = new Integer(tabIndex);
		CloseListener l = this.closeListener2TabbedIndex.get(key);
		if (b) {
			if (l != null) {
				l.closeOperation(evt);
			}
			this.removeCloseListener(key, l);
			this.removeTabAt(tabIndex);
		}
	}

	public void fireDoubleClickTabEvent(MouseEvent evt, int tabIndex)
	{
		boolean b = MibBrowserUtil.isEnabled();
		this.overTabIndex = tabIndex;
		// Listeners are called in the order listenerList returns them.
		TabDoubleClickListener[] listeners = this.getListeners(TabDoubleClickListener.class);
		int i = 0;
		while (i < listeners.length) {
			listeners[i].doubleClickOperation(evt);
			i++;
			if (!b) break;
		}
	}

	public void firePopupOutsideTabEvent(MouseEvent evt)
	{
		this.overTabIndex = -1;
		PopupOutsideListener[] listeners = this.getListeners(PopupOutsideListener.class);
		boolean b = MibBrowserUtil.isEnabled();
		int i = 0;
		while (i < listeners.length) {
			listeners[i].popupOutsideOperation(evt);
			i++;
			if (!b) break;
		}
	}

	public void setLeadingTabIndex(int index)
	{
		// The tab count is passed so the UI can relate the index to the current number of tabs.
		this.paneUI.setLeadingTabIndex(index, this.getTabCount());
	}
}
