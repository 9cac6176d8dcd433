/*
 * A file chooser filter that accepts directories and names ending in ".xml", with the label "XML
 * File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileChooserFilter extends FileFilter {
    XmlFileChooserFilter() {
        super();
    }

    @Override
    public boolean accept(File file) {
        String[] state = RuntimeState.getState();
        // When RuntimeState.getState() returns null, directories pass, and so do names ending in
        // lowercase ".xml". "Mib.XML" does not pass.
        boolean accepted = file.isDirectory();
        if(state == null) {
            if(!accepted) {
                accepted = file.getName().endsWith(".xml");
                if(state != null) {
                    return accepted;
                }

                if(!accepted) {
                    return false;
                }
            }

            accepted = true;
        }

        return accepted;
    }

    @Override
    public String getDescription() {
        return "XML File";
    }
}
