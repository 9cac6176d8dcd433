/*
 * Makes the window visible on the mouseClicked event whose click count is exactly 2; events with
 * any other count are ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ShowFrameOnDoubleClick extends MouseAdapter {
  final Window frame;

  ShowFrameOnDoubleClick(Window frame) {
    super();
    this.frame = frame;
  }

  @Override
  public void mouseClicked(MouseEvent mouseevent) {
    if (mouseevent.getClickCount() == 2) {
      frame.setVisible(true);
    }
  }
}
