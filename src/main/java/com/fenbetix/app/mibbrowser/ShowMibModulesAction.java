/*
 * Builds an HtmlContentBuilder over the main frame and sets its title to MIB Modules.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowMibModulesAction implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    HtmlContentBuilder content = new HtmlContentBuilder(MainFrame.getFrame());
    content.setTitle("MIB Modules");
  }
}
