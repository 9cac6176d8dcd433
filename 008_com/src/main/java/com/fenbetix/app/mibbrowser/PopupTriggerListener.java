/*
 * On a mouse release with button 3 set in the modifiers, records the release point in the owning
 * tabbed pane and shows that pane's popup menu there.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerListener
    extends MouseAdapter {
  final MainTabbedPane owner;

  PopupTriggerListener(MainTabbedPane mainTabbedPane1) {
    super();
    this.owner = mainTabbedPane1;
  }

  public void mouseReleased(MouseEvent mouseevent) {
    if ( (mouseevent.getModifiers() &
          InputEvent.BUTTON3_MASK) != 0) {
      owner.popupX = mouseevent.getX();
      owner.popupY = mouseevent.getY();
      owner.popupMenu.show(this.owner,
                   owner.popupX,
                   owner.popupY);
    }
  }
}
