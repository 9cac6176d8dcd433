/*
 * Sends both mouse press and mouse release to the owner's maybeShowPopup, because the popup
 * trigger arrives on press on some platforms and on release on others.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressReleaseMouseAdapter extends MouseAdapter
{
  final ActionTarget owner;

  PressReleaseMouseAdapter(ActionTarget owner)
  {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent event)
  {
    owner.maybeShowPopup(event);
  }

  public void mouseReleased(MouseEvent event)
  {
    owner.maybeShowPopup(event);
  }
}
