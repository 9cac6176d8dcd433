/*
 * Switches the editor's text between CSV and plain result text, using the save button's label to
 * tell which one is shown.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;

class ToggleResultFormatAction implements ActionListener {
   final JButton save;
   final JEditorPane editor;

   ToggleResultFormatAction(JButton save, JEditorPane editor) {
      this.save = save;
      this.editor = editor;
   }

   public void actionPerformed(ActionEvent e) {
      String[] state = RuntimeState.getState();
      JButton button = this.save;
      if(state == null) {
         // With the label "To CSV format", the editor is filled with CSV and the label becomes "To
         // raw format"; with any other label, it is filled with plain text and the label goes back
         // to "To CSV format".
         if(button.getText().equals("To CSV format")) {
            this.editor.setText(MibBrowserMain.getResultAsCsv());
            this.save.setText("To raw format");
            if(state == null) {
               return;
            }
         }

         this.editor.setText(MibBrowserMain.getResultAsText());
         button = this.save;
      }

      button.setText("To CSV format");
   }
}
