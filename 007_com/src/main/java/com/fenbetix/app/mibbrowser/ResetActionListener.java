/*
 * Exits the application through MainFrame.exit on any action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {
  @Override
  public void actionPerformed(final ActionEvent evt) {
    MainFrame.exit();
  }
}
