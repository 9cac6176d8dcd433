package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter2 extends FileFilter {
 final CsvExportAction exporter;

 CsvFileFilter2(CsvExportAction exporter) {
  this.exporter = exporter;
 }

 public boolean accept(File f) {
  boolean ok = false;
  try {
   // Folders are accepted, and the match is case-insensitive: "a.CSV" and "a.csv" are both accepted.
   ok = f.isDirectory() || f.getName().toUpperCase().endsWith(".CSV");
  } catch (Exception e) {
   // Errors are shown in a dialog, and the file is rejected.
   JOptionPane.showMessageDialog(null, e);
  }
  return ok;

 }

 public String getDescription() {
  return "CSV File";
 }

}
