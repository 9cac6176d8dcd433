/*
 * Filters a Swing file chooser so that it shows directories and files whose names end in .xml.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** File filter for XML */
class XmlFileFilter extends FileFilter {
    final DataFileOpener owner;
    XmlFileFilter(DataFileOpener owner) {
        this.owner = owner;
    }

    public boolean accept(File file) {
        boolean bl = MainFrame.controlFlag != 0;
        boolean b = file.isDirectory();
        if (!bl) {
            if (!b) {
                // The check is case-sensitive, so a file named A.XML is hidden.
                b = file.getName().endsWith(".xml");
                if (bl) {
                    return b;
                }
                if (!b) {
                    return false;
                }
            }
            b = true;
        }
        return b;
    }

    /**
     * The label shown in the chooser's file type list.
     */
    public String getDescription() {
        return "XML File";
    }
}
