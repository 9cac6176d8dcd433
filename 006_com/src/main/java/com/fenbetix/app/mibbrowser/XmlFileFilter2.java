/*
 * File chooser filter that lists directories, so the user can browse into them, and files whose
 * names end in ".xml".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter2 extends FileFilter {
  private final SessionManager sessionManager;

  XmlFileFilter2(SessionManager sm) {
    this.sessionManager = sm;
  }

  public boolean accept(File file) {
    boolean acceptable = false;
    // The match is case-sensitive: "a.xml" is shown but "A.XML" is not.
    if (file.isDirectory() || file.getName().endsWith(".xml")) {
      acceptable = true;
    }
    return acceptable;
  }

  public String getDescription() {
    return "XML File";
  }

}
