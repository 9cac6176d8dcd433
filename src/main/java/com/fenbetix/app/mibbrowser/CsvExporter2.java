/*
 * Exports rows from a list that a subclass supplies to a CSV file that the user chooses.
 * exportToCSV takes the rows from getCSVData and asks for a target path, using a native FileDialog
 * on Mac and a JFileChooser elsewhere. It appends .csv when needAddSuffix, which relies on
 * isSuffixAccessable, asks for it. It then hands the rows to CsvWriter and shows an error dialog
 * if writing fails.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.FileDialog;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.fenbetix.util.FileChoosers;

public abstract class CsvExporter2 {
   private Component _parent;

   public CsvExporter2(Component parent) {
      this._parent = parent;
   }

   /**
    * Rows to export. A null or empty list makes exportToCSV return without opening any dialog.
    */
   public abstract List getCSVData();

   /**
    * True only for csv in any letter case and with any surrounding spaces, so " CSV " passes and
    * "txt" does not. A null suffix throws NullPointerException.
    */
   public boolean isSuffixAccessable(String suffix) {
      int modeCode = BuildMode.getModeCode();
      boolean accessable = suffix.trim().toLowerCase().equals("csv");
      if (modeCode == 0) {
         if (accessable) {
            return true;
         }

         accessable = false;
      }

      return accessable;
   }

   /**
    * Returns true when the name lacks a csv extension: "report" and "data.txt" give true and
    * become "report.csv" and "data.txt.csv", while "out.CSV" gives false. A name that ends in a
    * dot also gives true.
    */
   public boolean needAddSuffix(String fileName) {
      int modeCode = BuildMode.getModeCode();
      int dotPosition = fileName.contains(".") ? 1 : 0;
      String target;
      String searched;
      suffix: {
         if (modeCode == 0) {
            if (dotPosition == 0) {
               return true;
            }

            target = fileName;
            searched = ".";
            if (modeCode != 0) {
               break suffix;
            }

            dotPosition = target.lastIndexOf(searched);
         }

         if (dotPosition == fileName.length() - 1) {
            return true;
         }

         target = fileName;
         searched = fileName;
      }

      boolean accessable = this.isSuffixAccessable(target.substring(searched.lastIndexOf(".") + 1));
      if (modeCode == 0) {
         if (!accessable) {
            return true;
         }

         accessable = false;
      }

      return accessable;
   }

   public void exportToCSV() {
      int mode = BuildMode.getMode();
      List csvData = this.getCSVData();
      List data = csvData;
      if (mode != 0) {
         if (data == null) {
            return;
         }

         data = csvData;
      }

      if (data.size() != 0) {
         String path = null;
         if (MainFrame.IS_MAC) {
            FileDialog dialog = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
            dialog.setVisible(true);
            String file = dialog.getFile();
            String selected = file;
            if (mode != 0) {
               if (selected == null) {
                  return;
               }

               // The FileDialog returns the file name and the folder separately, so the two are
               // joined here. A null name means the dialog was cancelled.
               selected = dialog.getDirectory() + file;
            }

            path = selected;
         } else {
            JFileChooser chooser = FileChoosers.createJFileChooser();
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setDialogTitle("Export to CSV File");
            chooser.setSize(400, 300);
            chooser.setFileFilter(new CsvFileFilter(this));
            if (mode != 0) {
               // Only an approved choice sets the path; cancel leaves it null, and nothing is
               // written.
               if (chooser.showSaveDialog(this._parent) == JFileChooser.APPROVE_OPTION) {
                  path = chooser.getSelectedFile().getAbsolutePath();
               }
            } else {
               path = chooser.getSelectedFile().getAbsolutePath();
            }
         }

         if (path != null) {
            boolean addSuffix = this.needAddSuffix(path);
            if (mode != 0) {
               if (addSuffix) {
                  path = path + ".csv";
               }

               // A false result from CsvWriter brings up the error dialog, which names the full
               // path; a successful write shows nothing.
               if (!CsvWriter.writeCSV(path, csvData)) {
                  JOptionPane.showMessageDialog(this._parent, "Could not write file " + path,
                        "Export to CSV File", JOptionPane.ERROR_MESSAGE);
               }
            }
         }
      }

   }
}
