/*
 * Shows an authorization URL in an information dialog owned by panel.owner, inside a read-only
 * scrollable text area so the text can be selected and copied.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class AuthUrlDialogTask implements Runnable {
  final MailServerSettingsPanel panel;

  final String authorizationUrl;

  AuthUrlDialogTask(MailServerSettingsPanel mailServerSettingsPanel,
                    String url) {
    panel = mailServerSettingsPanel;
    authorizationUrl = url;
  }

  @Override
  public void run() {
    // Five rows by sixty columns sets the preferred size, and long URLs wrap inside it instead of
    // widening the dialog.
    JTextArea textArea = new JTextArea(authorizationUrl, 5, 60);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setEditable(false);
    JOptionPane.showMessageDialog(panel.owner, new JScrollPane(textArea),
                                          "Open this authorization URL",
                                          JOptionPane.INFORMATION_MESSAGE);
  }
}
