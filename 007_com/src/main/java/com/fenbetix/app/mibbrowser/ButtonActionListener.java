/*
 * Closes the owning about dialog each time the component this listener is attached to fires an
 * action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
  final AboutDialog owner;

  ButtonActionListener(AboutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.closeDialog();
  }
}
