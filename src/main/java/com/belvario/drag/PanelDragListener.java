package com.belvario.drag;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** A simple helper listener to route drag motion to the panel */
class PanelDragListener extends MouseMotionAdapter {

  private SplitPanel panel;

  public PanelDragListener(SplitPanel panel1) {
    panel = panel1;
  }

  /**
   * Every drag event goes to the panel, and the first one creates the ghost window.
   */
  public void mouseDragged(MouseEvent e) {
    panel.dragTo(e);
  }

}
