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
   // The match is case-sensitive: "a.CSV" is accepted, "a.csv" is not.
   ok = f.getName().endsWith(".CSV");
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
