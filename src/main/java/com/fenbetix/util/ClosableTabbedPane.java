/*
 * A JTabbedPane fixed to scroll tab layout and a ClosableTabbedPaneUI that notifies listeners of
 * tab close, tab double-click and popups outside any tab. Close listeners are kept per tab index
 * in closeListener2TabbedIndex. Double-click and popup listeners live in the inherited
 * listenerList. Each fire method first records the tab concerned in overTabIndex. Closing a tab
 * renumbers the per-index close listeners so they stay with their tabs. detachTab moves a tab's
 * component into its own frame.
 */
package com.fenbetix.util;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.TabbedPaneUI;

public class ClosableTabbedPane extends JTabbedPane
{
    /**
     * Index of the tab the last fired event concerned. It is -1 before any event and after a popup
     * outside the tabs.
     */
    private int overTabIndex;
    private ClosableTabbedPaneUI paneUI;
    /**
     * Maps an Integer tab index to that tab's CloseOperationListener. Keys above a removed tab
     * must move down by one.
     */
    private Map closeListener2TabbedIndex;
    
    public ClosableTabbedPane(final int minCollapseWidth) {
        this.overTabIndex = -1;
        this.closeListener2TabbedIndex = new HashMap();
        // The super calls bypass the no-op overrides below.
        super.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        super.setUI(this.paneUI = new ClosableTabbedPaneUI(minCollapseWidth));
    }
    
    public int getOverTabIndex() {
        return this.overTabIndex;
    }
    
    public boolean isCloseEnabled() {
        return this.paneUI.isCloseEnabled();
    }
    
    /**
     * Left empty, as are setTabPlacement and setUI below, so the policy, placement and UI chosen
     * in the constructor cannot be replaced from outside.
     */
    public void setTabLayoutPolicy(final int layoutPolicy) {
    }
    
    public void setTabPlacement(final int tabPlacement) {
    }
    
    public void setUI(final TabbedPaneUI ui) {
    }
    
    /**
     * Negative or out-of-range indexes do nothing. The component, icon, title and tooltip are read
     * before removeTabAt. The component keeps its current size as its preferred size, so pack
     * gives the frame the size the tab had. The frame opens at the owning window's location.
     * DetachedTabWindowListener gets the title, icon, component, tooltip, old index and border.
     */
    public void detachTab(final int idx) {
        final int[] flags = MibBrowserUtil.getFlags();
        int n = idx;
        if (flags == null) {
            if (n < 0) {
                return;
            }
            n = idx;
        }
        if (n < this.getTabCount()) {
            final JFrame frame = new JFrame();
            final Window wnd = SwingUtilities.windowForComponent(this);
            final int index = idx;
            final JComponent component = (JComponent)this.getComponentAt(index);
            final Icon icon = this.getIconAt(index);
            final String title = this.getTitleAt(index);
            final String tip = this.getToolTipTextAt(index);
            final Border border = component.getBorder();
            this.removeTabAt(idx);
            component.setPreferredSize(component.getSize());
            frame.setTitle(title);
            frame.getContentPane().add(component);
            frame.setLocation(wnd.getLocation());
            frame.pack();
            frame.addWindowListener(new DetachedTabWindowListener(this, frame, title, icon, component, tip, index, border));
            frame.addWindowFocusListener(new FocusRaiseListener(this, frame));
            frame.show();
            frame.toFront();
        }
    }
    
    /**
     * Listeners added here go into listenerList; fireCloseTabEvent reads only the per-index map.
     */
    public synchronized void addCloseListener(final CloseOperationListener constListener) {
        this.listenerList.add(CloseOperationListener.class, constListener);
    }
    
    /**
     * Drops the entry for tabIndex, then rebuilds the map: lower keys keep their index and higher
     * keys move down by one. Example: entries at 0, 2 and 3 with 2 removed leave entries at 0 and
     * 2, the second being the old 3.
     */
    public synchronized void removeCloseListener(final Integer tabIndex, final CloseOperationListener removedListener) {
        final int[] flags = MibBrowserUtil.getFlags();
        this.closeListener2TabbedIndex.remove(tabIndex);
        final Map map = new HashMap();
        for (final Integer key : (Set<Integer>)this.closeListener2TabbedIndex.keySet()) {
            final CloseOperationListener listener = (CloseOperationListener)this.closeListener2TabbedIndex.get(key);
            if (flags != null) {
                return;
            }
            final int keyIndex = key;
            final int removedIndex = tabIndex;
            if (keyIndex < removedIndex) {
                map.put(key, listener);
            }
            else if (keyIndex > removedIndex) {
                // tabs after the removed one move down by one
                final String s = String.valueOf(keyIndex - 1);
                map.put(new Integer(s), listener);
            }
        }
        this.closeListener2TabbedIndex.clear();
        this.closeListener2TabbedIndex.putAll(map);
    }
    
    /**
     * Replaces any listener already stored for that index.
     */
    public synchronized void addCloseListener(final Integer tabIndex, final CloseOperationListener constListener) {
        this.closeListener2TabbedIndex.put(tabIndex, constListener);
    }
    
    public synchronized void addDoubleClickListener(final TabDoubleClickListener constListener) {
        this.listenerList.add(TabDoubleClickListener.class, constListener);
    }
    
    public synchronized void addPopupOutsideListener(final PopupOutsideListener constListener) {
        this.listenerList.add(PopupOutsideListener.class, constListener);
    }
    
    public synchronized void removeCloseListener(final CloseOperationListener removedListener) {
        this.listenerList.remove(CloseOperationListener.class, removedListener);
    }
    
    public synchronized void removeDoubleClickListener(final TabDoubleClickListener removedListener) {
        this.listenerList.remove(TabDoubleClickListener.class, removedListener);
    }
    
    public synchronized void removePopupOutsideListener(final PopupOutsideListener removedListener) {
        this.listenerList.remove(PopupOutsideListener.class, removedListener);
    }
    
    /**
     * The stored listener, if any, runs while the tab is still present. Then the remaining
     * listeners are renumbered and the tab is removed, even when no listener was registered.
     */
    public void fireCloseTabEvent(final MouseEvent e, final int tabIndex) {
        this.overTabIndex = tabIndex;
        final int[] flags = MibBrowserUtil.getFlags();
        final Integer tabIndexObj = new Integer(tabIndex);
        final CloseOperationListener listener = (CloseOperationListener)this.closeListener2TabbedIndex.get(tabIndexObj);
        if (flags == null) {
            if (listener != null) {
                listener.closeOperation(e);
            }
            this.removeCloseListener(tabIndexObj, listener);
            this.removeTabAt(tabIndex);
        }
    }
    
    /**
     * Records the clicked tab first, so double-click listeners can read it through
     * getOverTabIndex.
     */
    public void fireDoubleClickTabEvent(final MouseEvent e, final int tabIndex) {
        final int[] flags = MibBrowserUtil.getFlags();
        this.overTabIndex = tabIndex;
        final EventListener[] listeners = this.getListeners(TabDoubleClickListener.class);
        int n = 0;
        while (n < listeners.length) {
            ((TabDoubleClickListener)listeners[n]).doubleClickOperation(e);
            ++n;
            if (flags != null) {
                break;
            }
        }
    }
    
    /**
     * Sets overTabIndex to -1 so popup listeners can tell the click was not on a tab.
     */
    public void firePopupOutsideTabEvent(final MouseEvent e) {
        final int[] flags = MibBrowserUtil.getFlags();
        this.overTabIndex = -1;
        final EventListener[] listeners = this.getListeners(PopupOutsideListener.class);
        int n = 0;
        while (n < listeners.length) {
            ((PopupOutsideListener)listeners[n]).popupOutsideOperation(e);
            ++n;
            if (flags != null) {
                break;
            }
        }
    }
    
    /**
     * Delegates to the UI together with the current tab count.
     */
    public void setLeadingTabIndex(final int tabIndex) {
        this.paneUI.setLeadingTabIndex(tabIndex, this.getTabCount());
    }
}
