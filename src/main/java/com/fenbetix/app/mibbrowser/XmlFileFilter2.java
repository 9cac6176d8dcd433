/*
 * File chooser filter that accepts directories, and, depending on MainFrame.fullEdition, files
 * whose names end in ".xml". It is described as "XML File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Xml file filter.
 */
class XmlFileFilter2 extends FileFilter {
    final SessionManager owner;

    XmlFileFilter2(SessionManager sessionManager) {
        this.owner = sessionManager;
    }

    @Override
    public boolean accept(File file) {
        // With the flag false, directories pass, and files pass only if the name ends in ".xml".
        // The test is case-sensitive, so "a.XML" is rejected. With the flag true, only directories
        // pass.
        boolean fullEdition = MainFrame.fullEdition;
        boolean isDirectory = file.isDirectory();
        if (!fullEdition) {
            if (!isDirectory) {
                boolean endsWith = file.getName().endsWith(".xml");
                if (fullEdition) {
                    return endsWith;
                }
                if (!endsWith) {
                    return false;
                }
            }
            isDirectory = true;
        }
        return isDirectory;
    }

    @Override
    public String getDescription() {
        return "XML File";
    }
}
