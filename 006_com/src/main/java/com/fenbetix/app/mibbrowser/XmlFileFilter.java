/*
 * File-chooser filter labelled "XML File" that shows directories and files whose names end in
 * ".xml".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter {

    private final DataFileOpener opener;

    XmlFileFilter(DataFileOpener opener) {
        this.opener = opener;
    }

    public boolean accept(File file) {
        // When the mode is not 0, only directories pass. The suffix test is case-sensitive, so
        // "data.XML" is rejected.
        boolean accepted = file.isDirectory();

        if (MainFrame.mode == 0) {
            if (!accepted) {
                accepted = file.getName().endsWith(".xml");
                if (!accepted) {
                    return false;
                }
            }

            accepted = true;
        }

        return accepted;
    }

    public String getDescription() {
        return "XML File";
    }
}
