/*
 * Shows an authorization URL in an information message box owned by the controller's owner window,
 * so the user can read or copy it.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class AuthorizationUrlDialog implements Runnable {

  final String                 authorizationUrl;

  final AuthorizationController controller;

  AuthorizationUrlDialog(AuthorizationController controller, String authorizationUrl) {
    this.controller = controller;
    this.authorizationUrl = authorizationUrl;
  }

  @Override
  public void run() {
    // A read-only, word-wrapped area of 5 rows by 60 columns inside a scroll pane keeps long URLs
    // visible.
    JTextArea area = new JTextArea(this.authorizationUrl, 5, 60);
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    area.setEditable(false);
    JOptionPane.showMessageDialog(this.controller.owner,
                                  new JScrollPane(area),
                                  "Open this authorization URL",
                                  1);
  }
}
