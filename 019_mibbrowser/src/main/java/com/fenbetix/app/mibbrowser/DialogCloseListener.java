/*
 * Action listener that disposes of its owning on dialog once the static check on.a(owner) returns
 * true, and otherwise leaves it open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {
  final on owner;
  DialogCloseListener(on owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
      boolean flag = MainFrame.l;
      if(!flag) {
        if(!on.a(owner)) {
          return;
        }
      }
      owner.dispose();
    }
}
