/*
 * Listener that lets the user pick a file and then starts an SnmpQueryThread on it if it exists,
 * or shows "File does not exist." if it does not. Like FileImporter, it uses an AWT FileDialog on
 * a Mac and a JFileChooser elsewhere, but with no file filter.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class OpenFileAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      int flow = MainFrame.flowMode;
      String pathName = null;
      if (MainFrame.IS_MAC) {
         FileDialog dialog = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
         dialog.setVisible(true);
         String fileName = dialog.getFile();
         String selected = fileName;
         // A null name means the dialog was cancelled, so the method returns without showing any
         // message.
         if (flow == 0) {
            if (selected == null) {
               return;
            }

            selected = dialog.getDirectory() + fileName;
         }

         pathName = selected;
      } else {
         JFileChooser fc = FileChoosers.createJFileChooser();
         if (flow == 0) {
            // Only APPROVE_OPTION (0) sets pathName; a cancel skips everything below.
            if (fc.showOpenDialog(MainFrame.getFrame()) == 0) {
               pathName = fc.getSelectedFile().getAbsolutePath();
            }
         } else {
            pathName = fc.getSelectedFile().getAbsolutePath();
         }
      }

      if (pathName != null) {
         File file = new File(pathName);
         // The query is started as its own thread rather than run inside the listener.
         if (flow == 0 && file.exists()) {
            (new SnmpQueryThread(file)).start();
            return;
         }

         // Reached when the chosen path does not exist, because the return above handles a path
         // that does.
         JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("File does not exist."));
      }

   }
}
