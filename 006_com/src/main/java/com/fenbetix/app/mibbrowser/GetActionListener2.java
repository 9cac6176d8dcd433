/*
 * On any action event, runs the tree controller's shared action routine with the "get" command.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetActionListener2 implements ActionListener {
  public void actionPerformed(ActionEvent evt) {
    MibTreeController.goAction("get");
  }

}
