/*
 * Keeps only paths for which File.isFile() is true, so directories and paths that do not exist are
 * rejected.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;
import java.io.FileFilter;

class FileOnlyFilter implements FileFilter {
   private final MibLoader chooser;

   FileOnlyFilter(MibLoader chooser) {
      this.chooser = chooser;
   }

   @Override
   public boolean accept(File pathname) {
      return pathname.isFile();
   }
}
