/*
 * Switches an editor between CSV and raw text views of the current result, using the button's own
 * label as the state. The label "To CSV format" loads CSV and relabels the button "To raw format";
 * any other label loads plain text and sets the label back.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;

class ToggleResultFormatListener implements ActionListener {
   final JButton save;
   final JEditorPane editor;

   ToggleResultFormatListener(JButton save, JEditorPane editor) {
      this.save = save;
      this.editor = editor;
   }

   public void actionPerformed(ActionEvent e) {
      int mode = BuildMode.getModeCode();
      JButton button = this.save;
      if (mode == 0) {
         // The label is compared exactly, so changing one of the two string literals breaks the
         // toggle unless the other changes with it.
         if (this.save.getText().equals("To CSV format")) {
            this.editor.setText(MibBrowserMain.getResultAsCsv());
            this.save.setText("To raw format");
            if (mode == 0) {
               return;
            }
         }

         this.editor.setText(MibBrowserMain.getResultAsText());
         button = this.save;
      }

      button.setText("To CSV format");
   }
}
