/*
 * Unlocks the address group text area for editing. It enables the text area and one button,
 * disables the other button, and moves focus into the text area so typing can start at once.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextArea;

class ToggleEditListener implements ActionListener {
  final JTextArea textArea;
  final JButton enabledButton;
  final JButton disabledButton;
  final AddressGroupsDialog owner;

  ToggleEditListener(AddressGroupsDialog owner, JTextArea textArea, JButton enabledButton, JButton disabledButton) {
    this.owner = owner;
    this.textArea = textArea;
    this.enabledButton = enabledButton;
    this.disabledButton = disabledButton;
  }

  public void actionPerformed(ActionEvent e) {
    textArea.setEnabled(true);
    enabledButton.setEnabled(true);
    disabledButton.setEnabled(false);
    textArea.requestFocus();
  }
}
