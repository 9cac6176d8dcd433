package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for an action and fires a close event for the selected tab.
 */
class CloseTabListener implements ActionListener 
{
  final ScrollContainer container;

  CloseTabListener(ScrollContainer container_)
  {
    container = container_;
  }
  /**
   * Fires with a null source and the currently selected index. The owner must be a
   * CloseableTabbedPane, or the cast throws.
   */
  public void actionPerformed( ActionEvent e )
  {
    CloseableTabbedPane pane = (CloseableTabbedPane)ScrollContainer.getOwner(container);
    pane.fireCloseTabEvent( null,
      ScrollContainer.getTabbedPane(container).getSelectedIndex() );
  }
}
