/*
 * Adds per-tab CloseListeners and a right-click "Close Other Tabs" popup to a closeable tabbed
 * pane. Listeners sit in a map keyed by tab index. Every close notifies the tab's listener, then
 * renumbers the map, then removes the tab, so the keys keep matching tab positions. A static
 * helper applies the shared JIDE tab styling to any JideTabbedPane.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CloseableTabbedPane extends com.fenbetix.util.CloseableTabbedPane
{
    /**
     * Maps tab index to CloseListener; the keys are renumbered whenever a tab is removed through
     * this class.
     */
    private Map _closeListener2TabbedIndex = new HashMap();
    JPopupMenu _popupMenu = new JPopupMenu();
    int _x;
    int _y;

    public static void setTabbedPaneProperties(JideTabbedPane tabbedPane)
    {
        setTabbedPaneProperties(tabbedPane, true);
    }

    public static void setTabbedPaneProperties(JideTabbedPane tabbedPane, boolean showCloseButton)
    {
        tabbedPane.setOpaque(true);
        // Stops using the look-and-feel default, so the showCloseButton flag set on the next line
        // decides whether tabs get close buttons.
        tabbedPane.setUseDefaultShowCloseButtonOnTab(false);
        tabbedPane.setShowCloseButtonOnTab(showCloseButton);
        tabbedPane.setBoldActiveTab(true);
        tabbedPane.setTabColorProvider(new TabColorProvider(tabbedPane));
        tabbedPane.setTabShape(4);
    }

    public CloseableTabbedPane()
    {
        super(0);
        // Keeps all tabs in one scrolling row instead of wrapping them into several rows.
        this.setTabLayoutPolicy(JideTabbedPane.SCROLL_TAB_LAYOUT);

        JMenuItem closeOtherTabsMenuItem = new JMenuItem(MibBrowserUtil.getString(
            "Close Other Tabs"));
        closeOtherTabsMenuItem.addActionListener(new CloseOtherTabsListener(this));
        _popupMenu.add(closeOtherTabsMenuItem);

        addMouseListener(new PopupMenuReleaseListener(this));
    }

    public void addTab(String title, JComponent component, CloseListener listener)
    {
        addTab(title, component);
        // The tab was just appended, so its index is the count minus one; with two tabs open
        // before, the listener is stored under key 2.
        addCloseListener(new Integer(getTabCount() - 1), listener);
    }

    /**
     * Example: keys {0,1,2} with i = 1 keep key 0 and move key 2 to 1, giving {0,1}. Entries are
     * gathered in a new map, since changing this map while iterating its key set would fail.
     */
    public  synchronized void removeCloseListener(Integer i)
    {
        _closeListener2TabbedIndex.remove(i);

        Map newClose2Index = new HashMap();
        for(Iterator iter = _closeListener2TabbedIndex.keySet().iterator();iter.hasNext();)
        {
            Integer key = (Integer)iter.next();
            CloseListener cl = (CloseListener)_closeListener2TabbedIndex.get(key);
            // Key i was removed above, so it matches neither branch.
            if(key < i)
            {
                //remain key
                newClose2Index.put(key, cl);
            }
            else if(key > i)
            {
                Integer newKey = new Integer(String.valueOf(key-1));
                newClose2Index.put(newKey, cl);
            }
        }
        _closeListener2TabbedIndex.clear();
        _closeListener2TabbedIndex.putAll(newClose2Index);
    }

    public  synchronized void addCloseListener(Integer i, CloseListener listener)
    {
        _closeListener2TabbedIndex.put(i, listener);
    }

    /**
     * Notifies the tab's listener with a null event, then drops its entry and shifts the keys
     * above it before the tab is removed.
     */
    public void removeTabAt(int index)
    {
        Integer in = new Integer(index);
        CloseListener cl = (CloseListener)_closeListener2TabbedIndex.get(in);
        if(cl != null)
            cl.closeOperation(null);
        removeCloseListener(in);
        super.removeTabAt(index);
    }

    /**
     * The listener gets the mouse event first. The tab's entry is then removed and the keys above
     * it are shifted before the tab itself is removed.
     */
    public void fireCloseTabEvent(MouseEvent e, int index)
    {
        Integer i = new Integer(index);
        CloseListener cl = (CloseListener)_closeListener2TabbedIndex.get(i);
        if(cl != null)
        {
            cl.closeOperation(e);
        }
        removeCloseListener(i);
        super.removeTabAt(index);
    }
    
    /**
     * Stops at index 1, so the first tab stays open. Result table operations are stopped
     * afterwards.
     */
    public void endAllOperation()
    {
        // Counts down so that closing a tab never shifts the indices of tabs still to be visited.
        for(int i = getTabCount() - 1;i >= 1;i--)
        {
            fireCloseTabEvent(null, i);
        }
        MibBrowserMain.stopResultTableOperation();
    }
}
