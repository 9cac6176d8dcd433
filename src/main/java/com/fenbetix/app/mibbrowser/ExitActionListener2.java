/*
 * Action listener that ends the application through MainFrame.exit when triggered.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitActionListener2
 implements ActionListener {
 public void actionPerformed(ActionEvent e) {
   MainFrame.exit();
 }
}
