/*
 * Mouse listener that ignores every event; mousePressed is overridden with an empty body.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NoOpMousePressAdapter extends MouseAdapter {
  @Override
  public void mousePressed(MouseEvent e) {
  }
}
