/*
 * Disposes the trap settings dialog given at construction whenever this listener's action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener2 implements ActionListener {
 final TrapSettingsDialog dialog;

 DialogCloseListener2(TrapSettingsDialog dialog) {
  this.dialog = dialog;
 }

 public void actionPerformed(ActionEvent event) {
  dialog.dispose();
 }

}
