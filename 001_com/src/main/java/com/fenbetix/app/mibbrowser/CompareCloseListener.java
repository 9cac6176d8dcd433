/*
 * Ends a device comparison when its close control fires: it clears the comparing flag on
 * DeviceComparison, then disposes the dialog held by the owning factory.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompareCloseListener implements ActionListener {

  private CompareDialogFactory owner;

  public CompareCloseListener(CompareDialogFactory owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    DeviceComparison.setComparing(false);
    owner.getDeviceCompareDialog().dispose();
  }
}
