package com.fenbetix.util;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.TabbedPaneUI;

/**
 *   Adds support for tab detaching, closing and tab close listeners to JTabbedPane
 *   Detached tabs are put into new JFrames.
 *
 */
public class DetachableTabbedPane extends JTabbedPane {
	private int overTabIndex = -1;
	private ScrollOwner tabUI;

	private Map closeListeners = new HashMap();

	/**
	 * Forces the scroll tab layout and installs the ScrollOwner UI through super calls, because
	 * the overridden setters below ignore every call.
	 */
	public DetachableTabbedPane(boolean hasCloseButton,
			int closeButtonLocation) {
		super.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		tabUI = new ScrollOwner(closeButtonLocation);
		super.setUI(tabUI);
	}

	/**
	 * Ignores the call so the layout policy set by the constructor stays fixed.
	 */
	public void setTabLayoutPolicy(int tabLayoutPolicy) {
	}

	/**
	 * Ignores the call, so tab placement stays at the JTabbedPane default.
	 */
	public void setTabPlacement(int tabPlacement) {
	}

	/**
	 * Ignores the call, including the one from JTabbedPane.updateUI, so the ScrollOwner UI stays
	 * installed.
	 */
	public void setUI(TabbedPaneUI ui) {
	}

	/**
	 * The tab index last passed to a fire method, or -1 after a popup outside any tab.
	 */
	public int getOverTabIndex() {
		return overTabIndex;
	}

	public boolean isCloseEnabled() {
		return tabUI.isCloseEnabled();
	}

	/**
	 *  Detach given Tab
	 *
	 *  @param index Tab to detach
	 */
	public void detachTab(int index) {
		// A negative or out-of-range index does nothing.
		if (index < 0) {
			return;
		}
		if (index < getTabCount()) {
			JFrame frame = new JFrame();

			// Capture current window
			Window window = SwingUtilities.windowForComponent(this);

			// Gather tab attributes

			JComponent comp = (JComponent) getComponentAt(index);

			// Reads all tab attributes before removeTabAt, because after removal the index no
			// longer refers to this tab.
			Icon icon = getIconAt(index);
			String title = getTitleAt(index);
			String toolTip = getToolTipTextAt(index);
			Border border = comp.getBorder();

			// Remove tab

			removeTabAt(index);

			// Add detached info

			comp.setPreferredSize(comp.getSize());
			frame.setTitle(title);
			frame.getContentPane().add(comp);
			frame.setLocation(window.getLocation());
			// Sizes the frame from the preferred size copied from the tab's current size, so the
			// content keeps its on-screen size.
			frame.pack();
			// The listener gets everything removed from the tab, including its former index.
			frame.addWindowListener(new DetachedWindowCloseListener(this,
					frame, title, icon, comp, toolTip, index, border));
			frame.addWindowFocusListener(new DetachedWindowFocusListener(this,
					frame));
			frame.show();
			frame.toFront();

		}

	}

	/**
	 * Registers a new listener for close events.
	 * 
	 * @param l
	 *            the listener to register.
	 * @see r
	 */
	public synchronized void addCloseListener(r l) {
		// Looks up the listener class once and caches it in a static field; a missing class raises
		// NoClassDefFoundError.
		EventListenerList list = listenerList;
		Class cls = closeListenerClass;
		if (cls == null) {
			cls = classForName("com.fenbetix.util.r");
			closeListenerClass = cls;
		}
		list.add(cls, l);
	}

	/**
	 * Unregisters an existing listener for close events.
	 * 
	 * @param key
	 *            the index of the tab, which was related with the listener.
	 * @param l
	 *            the listener to unregister.
	 * @see r
	 */
	public synchronized void removeCloseListener(Integer key, r l) {
		// Close listeners are keyed by tab index, so after the key is removed every higher key
		// shifts down one to follow its tab. For example, removing 2 from keys {0, 2, 3} leaves
		// {0, 2}.
		closeListeners.remove(key);
		Map newListeners = new HashMap();
		Iterator i = closeListeners.keySet().iterator();
		while (i.hasNext()) {
			Integer index = (Integer) i.next();
			r listener = (r) closeListeners.get(index);
			int curIndex = index.intValue(); // index of the current tab
			int removedIndex = key.intValue(); // index of the removed tab
			if (curIndex < removedIndex) {
				newListeners.put(index, listener);
			} else if (curIndex > removedIndex) {
				newListeners.put(new Integer(String.valueOf(curIndex - 1)),
						listener);
			}
		}
		closeListeners.clear();
		closeListeners.putAll(newListeners);
	}

	/**
	 * Registers a new listener for close events with specified tab.
	 * 
	 * @param key
	 *            the index of the tab, which should be related with the
	 *            listener.
	 * @param l
	 *            the listener to register.
	 * @see r
	 */
	public synchronized void addCloseListener(Integer key, r l) {
		// Replaces any listener already registered for this index.
		this.closeListeners.put(key, l);
	}

	/**
	 * Registers a new listener for double-click events.
	 * 
	 * @param l
	 *            the listener to register.
	 * @see nb
	 */
	public synchronized void addDoubleClickListener(nb l) {
		EventListenerList list = listenerList;
		Class cls = doubleClickListenerClass;
		if (cls == null) {
			cls = classForName("com.fenbetix.util.nb");
			doubleClickListenerClass = cls;
		}
		list.add(cls, l);
	}

	/**
	 * Registers a new listener for popup events on the tabbed pane not related
	 * with some tab.
	 * 
	 * @param l
	 *            the listener to register.
	 * @see od
	 */
	public synchronized void addPopupOutsideListener(od l) {
		EventListenerList list = listenerList;
		Class cls = popupOutsideListenerClass;
		if (cls == null) {
			cls = classForName("com.fenbetix.util.od");
			popupOutsideListenerClass = cls;
		}
		list.add(cls, l);
	}

	/**
	 * Unregisters an existing listener for close events.
	 * 
	 * @param l
	 *            the listener to unregister.
	 * @see r
	 */
	public synchronized void removeCloseListener(r l) {
		EventListenerList list = listenerList;
		Class cls = closeListenerClass;
		if (cls == null) {
			cls = classForName("com.fenbetix.util.r");
			closeListenerClass = cls;
		}
		list.remove(cls, l);
	}

	/**
	 * Unregisters an existing listener for double-click events.
	 * 
	 * @param l
	 *            the listener to unregister.
	 * @see nb
	 */
	public synchronized void removeDoubleClickListener(nb l) {
		EventListenerList list = listenerList;
		Class cls = doubleClickListenerClass;
		if (cls == null) {
			cls = classForName("com.fenbetix.util.nb");
			doubleClickListenerClass = cls;
		}
		list.remove(cls, l);
	}

	/**
	 * Unregisters an existing listener for popup events on the tabbed pane not
	 * related with some tab.
	 * 
	 * @param l
	 *            the listener to unregister.
	 * @see od
	 */
	public synchronized void removePopupOutsideListener(
			od l) {
		EventListenerList list = listenerList;
		Class cls = popupOutsideListenerClass;
		if (cls == null) {
			cls = classForName("com.fenbetix.util.od");
			popupOutsideListenerClass = cls;
		}
		list.remove(cls, l);
	}

	/**
	 * Invokes the closeOperation() method of the close listener registered
	 * for the given tab, if any, and removes the tab.
	 * 
	 * @param evt
	 *            the event to be passed to the listener.
	 * @param index
	 *            the index of the tab to close.
	 * @see r
	 */
	public void fireCloseTabEvent(MouseEvent evt, int index) {
		// Runs the listener first, then re-keys the map, then removes the tab. The tab is removed
		// even when no listener is registered.
		overTabIndex = index;
		Integer key = new Integer(index);
		// invoke closeOperation() for the specified close listener
		r l = (r) closeListeners.get(key);
		if (l != null) {
			l.closeOperation(evt);
		}
		removeCloseListener(key, l);
		removeTabAt(index);
	}

	/**
	 * Fires on all the registered double-click listeners, that is invoke their
	 * doubleClickOperation() methods.
	 * 
	 * @param evt
	 *            the event to be passed to the listeners.
	 * @param index
	 *            the index of the double-clicked tab.
	 * @see nb
	 */
	public void fireDoubleClickTabEvent(MouseEvent evt, int index) {
		overTabIndex = index;
		Class cls = doubleClickListenerClass;
		if (cls == null) {
			cls = classForName("com.fenbetix.util.nb");
			doubleClickListenerClass = cls;
		}
		// invoke doubleClickOperation() for all the registered listeners
		Object[] listeners = getListeners(cls);
		for (int i = 0; i < listeners.length; ++i) {
			((nb) listeners[i]).doubleClickOperation(evt);
		}
	}

	/**
	 * Fires on all the registered popup listeners not related with some tab,
	 * that is invoke their popupOutsideOperation() methods.
	 * 
	 * @param evt
	 *            the event to be passed to the listeners.
	 * @see od
	 */
	public void firePopupOutsideTabEvent(MouseEvent evt) {
		overTabIndex = -1;
		Class cls = popupOutsideListenerClass;
		if (cls == null) {
			cls = classForName("com.fenbetix.util.od");
			popupOutsideListenerClass = cls;
		}
		// invoke popupOutsideOperation() for all the registered listeners
		Object[] listeners = getListeners(cls);
		for (int i = 0; i < listeners.length; ++i) {
			((od) listeners[i]).popupOutsideOperation(evt);
		}
	}

	/**
	 * Passes the current tab count along with the index.
	 */
	public void setLeadingTabIndex(int index) {
		tabUI.setLeadingTabIndex(index, getTabCount());
	}

	// listeners

	static Class closeListenerClass;
	static Class doubleClickListenerClass;
	static Class popupOutsideListenerClass;

	/**
	 * Turns the checked lookup failure into an unchecked error.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
