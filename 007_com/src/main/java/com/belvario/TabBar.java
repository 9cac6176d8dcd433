/*
 * Holds OutlookBarItem tabs in a TabLayout, where only the selected tab carries a scroll pane. The
 * first tab added becomes selected. selectTab moves the scroll pane by removing it from the old
 * selection and adding it to the new one.
 */
package com.belvario;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

public class TabBar extends DecoratedPanel {
  int tabCount = 0; TabBar self;
  boolean first = true; OutlookBarItem selected;
  Vector tabs = new Vector();
  Cursor cursor;
  Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
  public TabBar() {
    super();
    setLayout(new TabLayout());
    self = this;
    setBorder(SwingUtils.createRaisedBorder());
  }


  public OutlookBarItem addTab(OutlookBarItem item) {
    item.titleLabel.addMouseListener(new ContainerMouseHandler(this));
    tabCount++;
    add(item);
    if(first) {
      first = false;
      item.addScrollPane();
      selected = item;
    }
    tabs.add(item);
    return item;
  }

  public Vector getTabs() {
    return tabs;
  }

  public boolean selectTab(OutlookBarItem item) {
    for(int i = 0, n=tabs.size(); i<n; i++) {
      // Matching is by identity; an item that was never added returns false and leaves the
      // selection alone.
      if(tabs.get(i) == item) {
	if(selected!=null)
	  selected.removeScrollPane();
	selected = item; item.addScrollPane();
	return true;
      }
    }
    return false;
  }


  public Dimension getPreferredSize() {
    // Width is fixed at 150, and height follows the current size.
    return new Dimension(150, super.getSize().height);
  }
}
