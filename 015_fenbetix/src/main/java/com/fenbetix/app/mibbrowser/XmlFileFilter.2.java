package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * XmlFileFilter used in open file dialog.
 */
class XmlFileFilter extends FileFilter {

    final ro owner;

    XmlFileFilter(ro owner) {
        this.owner = owner;
    }

    public boolean accept(File f) {
        // Directories are always accepted so the user can browse. The suffix test is
        // case-sensitive, so "a.XML" is hidden.
        return f.isDirectory() || f.getName().endsWith(".xml");
    }

    public String getDescription() {
        return "XML File";
    }
}
