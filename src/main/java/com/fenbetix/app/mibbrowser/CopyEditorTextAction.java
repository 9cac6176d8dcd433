/*
 * Copies the whole text of the editor pane given at construction to the system clipboard; a null
 * owner means no notice comes when the clipboard is later replaced.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;

class CopyEditorTextAction implements ActionListener {
   final JEditorPane editor;

   CopyEditorTextAction(JEditorPane editor) {
      this.editor = editor;
   }

   public void actionPerformed(ActionEvent e) {
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(this.editor.getText()), null);
   }
}
