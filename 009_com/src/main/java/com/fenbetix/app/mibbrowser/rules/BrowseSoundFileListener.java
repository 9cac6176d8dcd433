/*
 * Lets the user pick a sound file for the rule editor and writes its absolute path into the
 * dialog's sound field. On macOS a native AWT file dialog is used; elsewhere a Swing chooser
 * filtered by WavFileFilter is used. Cancelling leaves the field as it was.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChooserFactory;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class BrowseSoundFileListener implements ActionListener {
   final RuleEditorDialog dialog;

   BrowseSoundFileListener(RuleEditorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      String flag = RuleEditorDialog.flowFlag();
      String path = null;
      if (MainFrame.IS_MAC) {
         FileDialog fileDialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), false);
         fileDialog.setVisible(true);
         String file = fileDialog.getFile();
         String selected = file;
         if (flag == null) {
            // FileDialog.getFile returns null when the user cancels, so nothing is written.
            if (selected == null) {
               return;
            }

            // getFile holds only the file name, so the directory is put in front to form the full
            // path.
            selected = fileDialog.getDirectory() + file;
         }

         path = selected;
      } else {
         JFileChooser chooser = FileChooserFactory.createJFileChooser();
         chooser.setFileFilter(new WavFileFilter(this));
         if (flag == null) {
            // showOpenDialog returns 0 (APPROVE_OPTION) only when the user confirms a file; cancel
            // or error leaves path null.
            if (chooser.showOpenDialog(this.dialog) == 0) {
               path = chooser.getSelectedFile().getAbsolutePath();
            }
         } else {
            path = chooser.getSelectedFile().getAbsolutePath();
         }
      }

      if (path != null) {
         this.dialog._sound.setText(path);
      }

   }
}
