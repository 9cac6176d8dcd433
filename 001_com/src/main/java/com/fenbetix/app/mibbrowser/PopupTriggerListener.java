/*
 * Shows a given popup menu over a text area at the mouse position whenever the PopupListener base
 * reports a popup trigger; LogWindow uses it for its clear-text menu.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.bounce.event.PopupListener;

class PopupTriggerListener extends PopupListener
{
  JTextArea textArea;
  JPopupMenu menu;

  @Override
  public void popupTriggered(MouseEvent event)
  {
    this.menu.show(this.textArea, event.getX(), event.getY());
  }

  public PopupTriggerListener(JTextArea textArea, JPopupMenu popupMenu)
  {
    this.menu = popupMenu;
    this.textArea = textArea;
  }
}
