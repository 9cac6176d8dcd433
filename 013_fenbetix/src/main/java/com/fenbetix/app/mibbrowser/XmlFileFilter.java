/*
 * Lets a file chooser list directories and files whose names end in ".xml" (case-sensitive), under
 * the description "XML File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter {
    final MibFileChooser chooser;

    XmlFileFilter(MibFileChooser chooser) {
        this.chooser = chooser;
    }

    public boolean accept(File f) {
        boolean bypassChecks0 = MainFrame.bypassChecks;
        if (!bypassChecks0) {
            if (!f.isDirectory()) {
                boolean bAccept = f.getName().endsWith(".xml");
                if (!bypassChecks0) {
                    if (!bAccept) {
                        return false;
                    }
                    return true;
                }
                return bAccept;
            }
            return true;
        }
        // With bypassChecks set, only directories are accepted, so no plain file is ever listed.
        return f.isDirectory();
    }

    public String getDescription() {
        return "XML File";
    }
}
