/*
 * Limits a file chooser to directories and to files whose name ends in .csv, shown under the
 * description "CSV File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class vn extends FileFilter {
  final wf owner;

  vn(wf parentDialog) {
    this.owner = parentDialog;
  }

  public boolean accept(File file) {
    int mode = MainFrame.z;
    boolean accept = file.isDirectory();
    if (mode == 0) {
      if (!accept) {
        String fileName = file.getName();

        // The name is lower-cased first, so a file named DATA.CSV also matches.
        if (!fileName.toLowerCase().endsWith(".csv")) {
          return false;
        }
      }
      accept = true;
    }
    return accept;
  }

  public String getDescription() {
    return "CSV File";
  }
}
