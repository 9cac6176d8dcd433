/*
 * Base class for importers: importFromFile asks the user for a file and passes the chosen path to
 * the subclass's doImport. On a Mac (MainFrame.IS_MAC) it uses a native AWT FileDialog; elsewhere
 * it uses a Swing JFileChooser limited to single files and filtered by an ImportFileFilter. With
 * flowMode 0, cancelling either dialog means doImport is not called.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChoosers;

import java.awt.FileDialog;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public abstract class FileImporter {
   private JPanel parentPanel;

   public FileImporter(JPanel parentPanel) {
      this.parentPanel = parentPanel;
   }

   /**
    * importFromFile passes only a non-null path: either an absolute path from JFileChooser or a
    * directory plus a name from FileDialog.
    */
   public abstract void doImport(String fileName);

   public void importFromFile() {
      int flow = MainFrame.flowMode;
      String filename = null;
      if (MainFrame.IS_MAC) {
         FileDialog fd = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
         fd.setVisible(true);
         String fileName = fd.getFile();
         String selected = fileName;
         // getFile returns null on cancel and otherwise holds only the bare name, so the directory
         // is prefixed to it.
         if (flow == 0) {
            if (selected == null) {
               return;
            }

            selected = fd.getDirectory() + fileName;
         }

         filename = selected;
      } else {
         JFileChooser fc = FileChoosers.createJFileChooser();
         // Dialog type 0 is OPEN_DIALOG and selection mode 0 is FILES_ONLY.
         fc.setDialogType(0);
         fc.setFileSelectionMode(0);
         fc.setDialogTitle("Import From File");
         fc.setSize(400, 300);
         fc.setFileFilter(new ImportFileFilter(this));
         if (flow == 0) {
            // 0 is JFileChooser.APPROVE_OPTION; cancel or error leaves filename null, so doImport
            // is skipped.
            if (fc.showOpenDialog(this.parentPanel) == 0) {
               filename = fc.getSelectedFile().getAbsolutePath();
            }
         } else {
            filename = fc.getSelectedFile().getAbsolutePath();
         }
      }

      if (filename != null) {
         this.doImport(filename);
      }

   }
}
