package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for .xml file
 *
 */
class XmlDirectoryFileFilter extends FileFilter {
    /**
     * Whether the given file is accepted by this filter.
     */
    public boolean accept(File f) {
        // Directories are accepted for navigation. Only names ending in lowercase ".xml" pass.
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
