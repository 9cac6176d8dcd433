/*
 * Forwards every mouse click, whatever the button or click count, to the dialog's groupSelected
 * method without passing on any event details.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GroupSelectMouseAdapter extends MouseAdapter {
  final GroupSelectDialog dialog;

  GroupSelectMouseAdapter(GroupSelectDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void mouseClicked(MouseEvent mouseevent) {
    dialog.groupSelected();
  }
}
