/*
 * Keeps a map from tab index to CloseListener beside the tabs and shifts its keys down whenever a
 * tab is removed, so each listener stays with its tab. addTab with a listener appends the tab and
 * keys the listener to the new last index. removeTabAt and fireCloseTabEvent call that listener,
 * remove the tab and renumber, but only while RuntimeState.getState() returns null. A popup menu
 * holding a Close Other Tabs item is wired in through a mouse listener, and endAllOperation closes
 * tabs from the end before stopping result table operations.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ClosableTabbedPane;
import com.fenbetix.util.CloseListener;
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

public class MainTabbedPane extends ClosableTabbedPane {
  /**
   * Integer tab index to CloseListener; the keys must match current tab positions, so both removal
   * methods below renumber after each removal.
   */
  private Map _closeListener2TabbedIndex = new HashMap();
  JPopupMenu _popupMenu = new JPopupMenu();
  int _x, _y;

  public static void setTabbedPaneProperties(JideTabbedPane tabbedPane) {
    setTabbedPaneProperties(tabbedPane, true);
  }

  public static void setTabbedPaneProperties(JideTabbedPane tabbedPane,
      boolean showCloseButton) {

    tabbedPane.setOpaque(true);
    tabbedPane.setUseDefaultShowCloseButtonOnTab(false);
    tabbedPane.setShowCloseButtonOnTab(showCloseButton);
    tabbedPane.setBoldActiveTab(true);
    tabbedPane.setTabColorProvider(new TabColorProvider(tabbedPane));
    tabbedPane.setTabShape(4);

  }

  public MainTabbedPane() {
    super(0);
    setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
    JMenuItem mi = new JMenuItem(MibBrowserUtil.getString("Close Other Tabs"));
    mi.addActionListener(new CloseOtherTabsAction(this));
    _popupMenu.add(mi);
    addMouseListener(new TabPopupMouseAdapter(this));
  }

  public void addTab(String title, JComponent com,
      CloseListener closelistener) {
    addTab(title, com);
    // addTab appends, so the new tab's index is getTabCount() - 1 and the listener is keyed to it.
    addCloseListener(new Integer(getTabCount() - 1), closelistener); //the last tab
  }

  /**
   * Rebuilds the map without the given key: with keys 0,1,2,3 and index 1 the result is 0,1,2,
   * where old keys 2 and 3 move to 1 and 2. An index not in the map still shifts every higher key
   * down. A separate map is filled because keys change while the key set is being iterated.
   */
  public synchronized void removeCloseListener(Integer index) {
    _closeListener2TabbedIndex.remove(index);
    Map Items = new HashMap();
    String[] state = RuntimeState.getState();
    Set keyset = _closeListener2TabbedIndex.keySet();
    // Listeners after the removed index shift down by one
    for (Iterator iterator = keyset.iterator(); iterator.hasNext(); ) {
      int integer = ((Integer) iterator.next()).intValue();
      CloseListener closeOperationListener = (CloseListener) _closeListener2TabbedIndex
          .get(integer);
      if (state != null) {
        return;
      }
      if (integer < index.intValue()) {
        Items.put(new Integer(integer), closeOperationListener);
      } else if (integer > index.intValue()) {
        int problemInt = integer - 1;
        Items.put(new Integer(problemInt), closeOperationListener);
      }
    }
    _closeListener2TabbedIndex.clear();
    _closeListener2TabbedIndex.putAll(Items);
  }

  /**
   * Replaces any listener already stored under the same index.
   */
  @Override
  public synchronized void addCloseListener(Integer index,
      CloseListener closelistener) {
    _closeListener2TabbedIndex.put(index, closelistener);
  }

  /**
   * Notifies the tab's listener with a null event before removing the tab, then drops its map
   * entry and renumbers the rest.
   */
  @Override
  public void removeTabAt(int index) {
    Integer i = new Integer(index);
    String[] state = RuntimeState.getState();
    CloseListener listener = (CloseListener) _closeListener2TabbedIndex
        .get(i);
    if (state == null) {
      if (listener != null) {
        listener.closeOperation(null);
      }
      super.removeTabAt(index);
      removeCloseListener(i);
    }
  }

  /**
   * The mouse event goes to the listener as given, and is null when called from endAllOperation;
   * here the map is renumbered before the tab is removed, the reverse of removeTabAt's order.
   */
  @Override
  public void fireCloseTabEvent(MouseEvent me, int index) {
    String[] state = RuntimeState.getState();
    Integer iIndex = new Integer(index);
    CloseListener listener = (CloseListener) _closeListener2TabbedIndex
        .get(iIndex);
    if (state == null) {
      if (listener != null) {
        // The entry is removed and renumbered before the tab is removed, so the listener is
        // called only once.
        listener.closeOperation(me);
      }
      removeCloseListener(iIndex);
      super.removeTabAt(index);
    }
  }

  /**
   * Works from the last tab down so tabs still waiting to close keep their indices; with 3 tabs it
   * closes 2, then 1, then stops the result table operation.
   */
  public void endAllOperation() {
    String[] state = RuntimeState.getState();
    // Stops at index 1, so tab 0 is never passed to fireCloseTabEvent here.
    for (int i = getTabCount() - 1; i >= 1; i--) {
      fireCloseTabEvent(null, i);
      if (state != null) {
        return;
      }
    }
    MibBrowserMain.stopResultTableOperation();
  }
}
