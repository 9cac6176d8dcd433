/*
 * File chooser filter, described as XML File, that lists directories and files whose names end in
 * .xml.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter
{
  final ImportPanel owner;

  XmlFileFilter(ImportPanel owner)
  {
    this.owner = owner;
  }

  public boolean accept(File file) {
    boolean skip = MainFrame.skipChecks;

    if (skip) {
      return file.isDirectory();
    }
    if (!file.isDirectory()) {
      // The match is case-sensitive, so report.xml is shown and report.XML is hidden.
      return file.getName().endsWith(".xml");
    }
    return true;
  }

  public String getDescription()
  {
    return "XML File";
  }
}
