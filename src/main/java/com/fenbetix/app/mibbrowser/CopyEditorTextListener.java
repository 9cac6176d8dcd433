/*
 * Places the editor pane's entire text, not just the selection, on the system clipboard.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;

class CopyEditorTextListener implements ActionListener {
   final JEditorPane editor;

   CopyEditorTextListener(JEditorPane editor) {
      this.editor = editor;
   }

   public void actionPerformed(ActionEvent e) {
      // JEditorPane.getText returns the document in the pane's content type, so an HTML pane
      // yields markup rather than only the visible text.
      StringSelection datasel = new StringSelection(this.editor.getText());
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(datasel, null);
   }
}
