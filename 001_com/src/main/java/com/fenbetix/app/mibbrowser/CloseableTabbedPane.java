/*
 * A tabbed pane that keeps one optional close listener per tab in a map keyed by tab position. It
 * runs a tab's listener before removing that tab, then shifts the keys above it down by one so
 * they keep matching tab positions. A listener passed to addTab is keyed by the new tab's index.
 * endAllOperation closes tabs from the last one down to index 1 and then stops the result table
 * operation. The constructor wires a "Close Other Tabs" popup item and a mouse handler, and static
 * accessors read and set the popup and mouse tab indices.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.CloseListener;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CloseableTabbedPane extends JideTabbedPane {
    /**
     * Integer tab position to CloseListener; each key must equal the current index of its tab, or
     * the wrong listener runs on close.
     */
    private Map closeListeners = new HashMap();
    private JPopupMenu tabPopupMenu = new JPopupMenu();
    private int popupTabIndex;
    private int mouseTabIndex;

    public static void setTabbedPaneProperties(JideTabbedPane tab) {
        setTabbedPaneProperties(tab, true);
    }

    public static void setTabbedPaneProperties(JideTabbedPane tab, boolean isTabClosable) {
        tab.setOpaque(true);
        tab.setUseDefaultShowCloseButtonOnTab(false);
        tab.setShowCloseButtonOnTab(isTabClosable);
        tab.setBoldActiveTab(true);
        tab.setTabColorProvider(new TabColorProvider(tab));
        tab.setTabShape(4);
    }

    public CloseableTabbedPane() {
        super(JideTabbedPane.TOP);
        // Position 0 is marked not closable, and endAllOperation likewise never closes index 0.
        setTabClosableAt(0, false);
        setTabbedPaneProperties(this);
        JMenuItem item = new JMenuItem(MibBrowserUtil.getString("Close Other Tabs"));
        item.addActionListener(new TabCloseListener(this));
        tabPopupMenu.add(item);
        addMouseListener(new PopupMouseHandler(this));
    }

    public void addTab(String title, JComponent component, CloseListener closeListener) {
        addTab(title, component);
        // The key is the last position because addTab appends; with 2 tabs already present, the
        // new tab's listener goes under key 2.
        addCloseListener(new Integer(getTabCount() - 1), closeListener);
    }

    /**
     * Drops the entry for the index and moves every higher key down by one, e.g. keys {1,2,3} with
     * index 2 removed become {1,2}, where the old 3 is now 2.
     */
    public synchronized void removeCloseListener(Integer index) {
        closeListeners.remove(index);
        // The renumbered entries go into a new map so that no key is rewritten while the key set
        // is being iterated.
        Map m = new HashMap();
        for (Iterator it = closeListeners.keySet().iterator(); it.hasNext();) {
            Integer key = (Integer) it.next();
            CloseListener v = (CloseListener) closeListeners.get(key);
            //update the keys
            if (key < index)
                m.put(key, v);
            else if (key > index)
                m.put(new Integer(key - 1), v);
        }
        // The contents are replaced in place, so the same map object stays in the field.
        closeListeners.clear();
        closeListeners.putAll(m);
    }

    public synchronized void addCloseListener(Integer index, CloseListener closeListener) {
        closeListeners.put(index, closeListener);
    }

    /**
     * The listener runs with a null event before the tab goes. Its map entry is then dropped and
     * the keys above it shifted.
     */
    public void removeTabAt(int index) {
        Integer key = new Integer(index);
        CloseListener closeListener = (CloseListener) closeListeners.get(key);
        if (closeListener != null) {
            closeListener.closeOperation(null);
        }
        removeCloseListener(key);

        super.removeTabAt(index);
    }

    /**
     * Same steps as removeTabAt, but the listener gets the mouse event. Calling super.removeTabAt
     * skips the override, so the listener does not run a second time.
     */
    public void fireCloseTabEvent(MouseEvent me, int tabIndex) {
        Integer key = new Integer(tabIndex);
        CloseListener closeListener = (CloseListener) closeListeners.get(key);
        if (closeListener != null) {
            closeListener.closeOperation(me);
        }
        removeCloseListener(key);

        super.removeTabAt(tabIndex);

    }

    /**
     * Ends the operations of the closable tabs and of the result table.
     */
    public void endAllOperation() {
        //close all tab except the first one, which will not close
        for (int k = getTabCount() - 1; k >= 1; k--) {
            // Going from the highest index down means each removal leaves the lower indices still
            // to be closed unchanged.
            fireCloseTabEvent(null, k);
        }

        MibBrowserPanel.stopResultTableOperation();
    }

    static int getPopupTabIndex(CloseableTabbedPane ts) {
        return ts.popupTabIndex;
    }

    static int getMouseTabIndex(CloseableTabbedPane ts) {
        return ts.mouseTabIndex;
    }

    /**
     * The setters return the value they assigned.
     */
    static int setPopupTabIndex(CloseableTabbedPane ts, int index) {
        return ts.popupTabIndex = index;
    }

    static int setMouseTabIndex(CloseableTabbedPane ts, int index) {
        return ts.mouseTabIndex = index;
    }

    static JPopupMenu getTabPopupMenu(CloseableTabbedPane ts) {
        return ts.tabPopupMenu;
    }

}
