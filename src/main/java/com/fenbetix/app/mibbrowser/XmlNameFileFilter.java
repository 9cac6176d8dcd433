package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlNameFileFilter
        extends FileFilter {
    public boolean accept(File f) {
        // Directories are kept for navigation. The extension match is case-sensitive.
        boolean ret = f.isDirectory();
        if (!ret) {
			ret = f.getName().endsWith(".xml");
        }
        return ret;
    }

    /**
     * The description of this filter. For example: "JPG and GIF Images"
     */
    public String getDescription() {
        return "XML File";
    }
}
