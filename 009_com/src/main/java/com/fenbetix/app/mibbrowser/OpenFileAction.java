/*
 * Lets the user pick a file and, if it exists, loads it on a new GraphPaneThread; a missing file
 * gets a "File does not exist." message instead. On macOS the native AWT FileDialog is used and
 * its directory and file name are joined; elsewhere a JFileChooser from FileChooserFactory is
 * shown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class OpenFileAction implements ActionListener {
   OpenFileAction() {
   }

   public void actionPerformed(ActionEvent e) {
      String[] state = RuntimeState.getState();
      String selectedPath = null;
      boolean isMac = MainFrame.IS_MAC;
      // FileDialog.getFile returns null on cancel, which ends the action before the directory is
      // joined.
      if(isMac) {
         FileDialog fc = FileChooserFactory.createFileChooser(MainFrame.getFrame(), false);
         fc.setVisible(true);
         String file = fc.getFile();
         String fileName = file;
         if(state == null) {
            if(fileName == null) {
               return;
            }

            String path = fc.getDirectory();
            fileName = path + file;
         }

         selectedPath = fileName;
      } else {
         JFileChooser fileChooser = FileChooserFactory.createJFileChooser();
         if(state == null) {
            // Only an approved choice sets a path; a cancel leaves it null, so nothing further
            // happens.
            if(fileChooser.showOpenDialog(MainFrame.getFrame()) == JFileChooser.APPROVE_OPTION) {
               selectedPath = fileChooser.getSelectedFile().getAbsolutePath();
            }
         } else {
            selectedPath = fileChooser.getSelectedFile().getAbsolutePath();
         }
      }

      if(selectedPath != null) {
         File file = new File(selectedPath);
         // The labelled block lets a missing file break straight out to the message, while an
         // existing file starts loading and returns.
         missing: {
            if(state == null) {
               if(!file.exists()) {
                  break missing;
               }

               (new GraphPaneThread(file)).start();
            }

            if(state == null) {
               return;
            }
         }

         JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("File does not exist."));
      }
   }
}
