package com.belvario.drag;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A simple helper listener to route mouse events to the panel */
class PanelMouseListener extends MouseAdapter {

  private SplitPanel panel;

  public PanelMouseListener(SplitPanel panel1) {
    panel = panel1;
  }

  /**
   * Presses are not routed here; a drag begins with the first mouseDragged. A release ends a drag
   * only on the panel that owns it.
   */
  public void mouseEntered(MouseEvent e) {
    panel.hoverOn(e);
  }

  public void mouseExited(MouseEvent e) {
    panel.hoverOff(e);
  }

  public void mouseReleased(MouseEvent e) {
    panel.endDrag(e);
  }

}
