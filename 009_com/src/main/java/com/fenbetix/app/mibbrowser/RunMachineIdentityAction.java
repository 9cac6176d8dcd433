/*
 * Runs MachineIdentity.doIt directly each time the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunMachineIdentityAction implements ActionListener {

  public void actionPerformed(ActionEvent e) {
    MachineIdentity.doIt();
  }

}
