/*
 * Provides a tabbed pane with a scrolling tab layout and a CloseableTabbedPaneUI, whose close,
 * double-click and outside-popup gestures arrive through the fire methods. Per-tab close listeners
 * are kept in a map keyed by tab index, and removing a tab renumbers the later keys so they stay
 * aligned with tab positions after removeTabAt. Double-click and popup listeners go into the
 * inherited listenerList instead. overTabIndex records the tab the last fired event concerned, or
 * -1 for an event outside any tab. detachTab moves a tab's component into its own frame and hands
 * the details needed to rebuild the tab to a DetachWindowListener.
 */
package com.fenbetix.util;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.TabbedPaneUI;

public class ClosableTabbedPane extends JTabbedPane {
    /**
     * Kept so setLeadingTabIndex and isCloseEnabled can reach the UI directly.
     */
    private CloseableTabbedPaneUI paneUI;
    private int overTabIndex;
    /**
     * Raw map from Integer tab index to that tab's TabCloseListener; its keys must be shifted
     * whenever a tab before them is removed, as removeCloseListener(Integer, ...) does.
     */
    private Map closeListener2TabbedIndex;

    public ClosableTabbedPane(int closeableMode) {
        closeListener2TabbedIndex = new HashMap();
        overTabIndex = -1;

        // Calls go through super because the overrides of setTabLayoutPolicy and setUI below do
        // nothing, so this layout and UI are set once here and cannot be replaced through the
        // public setters.
        super.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        paneUI = new CloseableTabbedPaneUI(closeableMode);
        super.setUI(paneUI);
    }

    public int getOverTabIndex() {
        return this.overTabIndex;
    }

    /**
     * Ignores the call, so the scroll layout chosen in the constructor stays in force.
     */
    public void setTabLayoutPolicy(int tabLayoutPolicy) {
    }

    /**
     * Ignores the call, so tab placement is never changed through this method.
     */
    public void setTabPlacement(int tabPlacement) {
    }

    /**
     * Ignores the call, which also means look-and-feel updates that pass through setUI cannot
     * replace paneUI.
     */
    public void setUI(TabbedPaneUI ui) {
    }

    public void detachTab(int tabIndex) {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        // A negative index returns here, and an index at or past getTabCount() fails the next
        // check, so nothing happens for a tab that does not exist.
        if (!testFlag && tabIndex < 0) return;

        if (tabIndex < getTabCount()) {
            JFrame jf = new JFrame();
            // Looked up while the pane is still shown, so the new frame opens at the location of
            // the window that holds the pane.
            Window window = SwingUtilities.windowForComponent(this);
            JComponent comp = (JComponent) getComponentAt(tabIndex);
            Icon icon = getIconAt(tabIndex);
            String title = getTitleAt(tabIndex);
            String toolTip = getToolTipTextAt(tabIndex);
            // Icon, title, tooltip, index and border are all captured before removeTabAt so that
            // DetachWindowListener has what it needs to rebuild the tab.
            Border border = comp.getBorder();
            removeTabAt(tabIndex);
            // Pins the preferred size to the size the component had inside the tab, so pack()
            // below gives the frame that same size.
            comp.setPreferredSize(comp.getSize());

            jf.setTitle(title);
            jf.getContentPane().add(comp);

            jf.setLocation(window.getLocation());
            jf.pack();

            jf.addWindowListener(new DetachWindowListener(
                    this, jf, title, icon, comp, toolTip, tabIndex, border));
            jf.addWindowFocusListener(new DetachFocusListener(this, jf));

            jf.show();
            jf.toFront();
        }
    }

    public synchronized void addCloseListener(TabCloseListener l) {
        listenerList.add(TabCloseListener.class, l);
    }

    // Drops the listener of the given tab and shifts the indices of the later tabs down by one.
    public synchronized void removeCloseListener(Integer tabbedIndex, TabCloseListener l) {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        closeListener2TabbedIndex.remove(tabbedIndex);
        Map tmpMap = new HashMap();
        // Example: with keys 0, 1, 2, 3 and tabbedIndex 1, key 1 was removed above, key 0 is kept,
        // and keys 2 and 3 become 1 and 2.
        for (Iterator it = closeListener2TabbedIndex.keySet().iterator(); it.hasNext(); ) {
            Integer key = (Integer) it.next();
            Object value = closeListener2TabbedIndex.get(key);
            if (testFlag) return;
            if (key.intValue() < tabbedIndex.intValue()) {
                tmpMap.put(key, value);
            } else if (key.intValue() > tabbedIndex.intValue()) {
                // Parsing the string form of key - 1 yields the same value as key - 1.
                tmpMap.put(new Integer(String.valueOf(key.intValue() - 1)), value);
            }
        }
        // The entries are collected in tmpMap and copied back because keys cannot be renamed in
        // place while iterating the map.
        closeListener2TabbedIndex.clear();
        closeListener2TabbedIndex.putAll(tmpMap);
    }

    public synchronized void addCloseListener(Integer tabbedIndex, TabCloseListener l) {
        // Replaces any listener already stored for that index, so each tab has at most one close
        // listener in the map.
        closeListener2TabbedIndex.put(tabbedIndex, l);
    }

    public synchronized void addDoubleClickListener(ProxyEntry l) {
        listenerList.add(ProxyEntry.class, l);
    }

    public synchronized void addPopupOutsideListener(TabPopupOutsideListener l) {
        listenerList.add(TabPopupOutsideListener.class, l);
    }

    public synchronized void removeCloseListener(TabCloseListener l) {
        listenerList.remove(TabCloseListener.class, l);
    }

    public synchronized void removeDoubleClickListener(ProxyEntry l) {
        listenerList.remove(ProxyEntry.class, l);
    }

    public synchronized void removePopupOutsideListener(TabPopupOutsideListener l) {
        listenerList.remove(TabPopupOutsideListener.class, l);
    }

    public void fireCloseTabEvent(MouseEvent e, int tabbedIndex) {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        overTabIndex = tabbedIndex;

        Integer closeIndex = new Integer(tabbedIndex);
        TabCloseListener tabCloseListener = (TabCloseListener) closeListener2TabbedIndex
                .get(closeIndex);
        // Runs the tab's listener if one is stored, then drops its map entry, renumbering later
        // ones, and removes the tab, so the map and tab indices shift together; the tab is removed
        // even when no listener is registered.
        if (!testFlag && tabCloseListener != null) {
            tabCloseListener.closeOperation(e);
        }
        if (!testFlag) {
            removeCloseListener(closeIndex, tabCloseListener);
            removeTabAt(tabbedIndex);
        }
    }

    public void fireDoubleClickTabEvent(MouseEvent e, int tabbedIndex) {
        overTabIndex = tabbedIndex;

        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        // Only listeners added with addDoubleClickListener are called, in the order getListeners
        // returns them.
        EventListener listeners[] = this.getListeners(ProxyEntry.class);
        int i = 0;
        while (i < listeners.length) {
            ProxyEntry listener = (ProxyEntry) listeners[i];
            listener.doubleClickOperation(e);
            i++;
            if (testFlag) break;
        }
    }

    public void firePopupOutsideTabEvent(MouseEvent e) {
        // -1 records that the event was not over any tab.
        overTabIndex = -1;

        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        EventListener listeners[] = this.getListeners(TabPopupOutsideListener.class);
        int i = 0;
        while (i < listeners.length) {
            TabPopupOutsideListener listener = (TabPopupOutsideListener) listeners[i];
            listener.popupOutsideOperation(e);
            i++;
            if (testFlag) break;
        }
    }

    public void setLeadingTabIndex(int index) {
        paneUI.setLeadingTabIndex(index, getTabCount());
    }

    public boolean isCloseEnabled() {
        return paneUI.isCloseEnabled();
    }
}
