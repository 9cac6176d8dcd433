/*
 * Shows an authorization URL in a read-only, word-wrapped text area inside an information dialog
 * owned by the settings panel's owner window, so the user can select and copy it. Because it is a
 * Runnable, it can be handed to the event queue.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class AuthUrlDialog implements Runnable
{
  final String authorizationUrl;
  final SmtpSettingsPanel2 panel;

  AuthUrlDialog(SmtpSettingsPanel2 panel, final String authorizationUrl)
  {
    this.panel = panel;
    this.authorizationUrl = authorizationUrl;
  }

  public void run()
  {
    // Five rows by sixty columns sets the preferred size, and the scroll pane covers longer URLs.
    JTextArea area = new JTextArea(authorizationUrl, 5, 60);
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    area.setEditable(false);
    JOptionPane.showMessageDialog(panel.owner,
      new JScrollPane(area),
      "Open this authorization URL",
      JOptionPane.INFORMATION_MESSAGE);
  }
}
