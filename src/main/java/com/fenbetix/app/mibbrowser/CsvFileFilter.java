/*
 * File chooser filter described as "CSV File". When the mode is 0 it lists only directories;
 * otherwise it lists directories and files whose names end in ".csv" in any letter case.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class CsvFileFilter extends FileFilter {

   final CsvExporter2 exporter;

   CsvFileFilter(CsvExporter2 exporter) {
      this.exporter = exporter;
   }

   public boolean accept(File file) {
	  int mode = BuildMode.getMode();
      boolean dir = file.isDirectory();
      // In mode 0, plain files are hidden, .csv ones included, and only directories can be
      // browsed.
      if (mode == 0) {
    	  return dir;
      }
      if (dir) {
          return true;
      }
      String name = file.getName();
      name = name.toLowerCase();
      // Look for either .csv or .CSV at end
      if (name.endsWith(".csv")) {
    	  return true;
      } else {
    	  return false;
      }
   }

   public String getDescription() {
     return "CSV File";
   }

}
