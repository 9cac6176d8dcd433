/*
 * File chooser filter that shows directories, so the user can browse, and files whose names end in
 * lowercase ".xml"; for example, NOTES.XML is hidden.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter {
XmlFileFilter() {
   }

   @Override
   public boolean accept( File file ) {
      if( file.isDirectory() ) {
         return true;
      }

      return file.getName().endsWith( ".xml" );
   }

   @Override
   public String getDescription() {
      return "XML File";
   }
}
