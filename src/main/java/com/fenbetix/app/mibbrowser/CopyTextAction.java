/*
 * Copies the full contents of the text area given at construction to the system clipboard, with a
 * null owner so no notice follows when another program replaces it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

class CopyTextAction implements ActionListener {
   final JTextArea text;

   CopyTextAction(JTextArea text) {
      this.text = text;
   }

   public void actionPerformed(ActionEvent e) {
      StringSelection selection = new StringSelection(this.text.getText());
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
   }
}
