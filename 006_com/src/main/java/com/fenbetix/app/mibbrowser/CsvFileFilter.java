/*
 * Swing file-chooser filter that shows directories and files whose name ends in .csv in any letter
 * case, described as CSV files.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class CsvFileFilter extends FileFilter {
   private final CsvExporter exporter;

   CsvFileFilter(CsvExporter parent) {
      exporter = parent;
   }
   public boolean accept(File f) {
      return f.isDirectory() || f.getName().toLowerCase().endsWith(".csv");
   }

   public String getDescription() {
      return "CSV File";
   }
}
