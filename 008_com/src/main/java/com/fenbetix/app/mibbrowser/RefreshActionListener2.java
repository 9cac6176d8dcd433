/*
 * Resets the owning EmailTemplatePanel each time the control it is attached to fires an action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2
    implements ActionListener {
  final EmailTemplatePanel owner;

  RefreshActionListener2(
      EmailTemplatePanel emailtemplatepanel
      ) {

    this.owner = emailtemplatepanel;
  }

  public void actionPerformed(
      ActionEvent actionevent) {
    owner.reset();
  }
}
