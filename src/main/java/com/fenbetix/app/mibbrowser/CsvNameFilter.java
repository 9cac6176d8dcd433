package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvNameFilter extends FileFilter {

   final ExportWriter exporter;

   CsvNameFilter(ExportWriter exporter) {
      this.exporter = exporter;
   }

   /**
    * Accepts directories and names ending in ".csv" in any letter case. An
    * exception is shown in a dialog and counts as not accepted.
    */
   public boolean accept(File file) {
      boolean dir = false;
      try {
         dir = file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null,e);
      }
      return dir;
   }

   public String getDescription() {
     return "CSV File";
   }

}
