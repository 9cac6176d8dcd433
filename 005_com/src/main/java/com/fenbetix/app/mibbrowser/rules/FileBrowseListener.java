/*
 * Lets the user pick a sound file for a rule and writes its path into the dialog's sound field. On
 * macOS it uses the native AWT FileDialog; elsewhere it uses a Swing JFileChooser filtered by
 * WavFileFilter. Cancelling either chooser leaves the path null and the field unchanged.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChoosers;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class FileBrowseListener implements ActionListener {
   final AddRuleDialog owner;

   FileBrowseListener(AddRuleDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      boolean skip = MainFrame.skipChecks;
      String path = null;
      if(MainFrame.IS_MAC) {
         FileDialog dialog = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
         dialog.setVisible(true);
         String file = dialog.getFile();
         String selected = file;
         if(!skip) {
            if(file == null) {
               return;
            }

            // FileDialog returns the directory and the file name separately, and the path is their
            // direct concatenation.
            selected = dialog.getDirectory() + file;
         }

         path = selected;
      } else {
         JFileChooser chooser = FileChoosers.createJFileChooser();
         chooser.setFileFilter(new WavFileFilter(this));
         JFileChooser current = chooser;
         if(!skip) {
            // 0 is JFileChooser.APPROVE_OPTION; a cancel or an error leaves the path null.
            if(chooser.showOpenDialog(this.owner) == 0) {
               current = chooser;
               // getAbsolutePath resolves the chosen file against the working directory, so the
               // field always receives a full path.
               path = current.getSelectedFile().getAbsolutePath();
            }
         } else {
            path = current.getSelectedFile().getAbsolutePath();
         }
      }

      if(path != null) {
         this.owner.soundField.setText(path);
      }
   }
}
