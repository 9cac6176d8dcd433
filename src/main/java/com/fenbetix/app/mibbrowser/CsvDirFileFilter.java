package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class CsvDirFileFilter extends FileFilter {
    final FileImportAction owner;

    CsvDirFileFilter(FileImportAction owner) {
        this.owner = owner;
    }

    /**
     * Whether the given file is accepted by this filter.
     */
    public boolean accept(File f) {
        // Directories are always accepted so the user can navigate.
        boolean ret = f.isDirectory();
        if (!ret) {
			// The name is lowercased before matching, so "DATA.CSV" is accepted.
			ret = f.getName().toLowerCase()
					.endsWith(".csv");
        }
        return ret;
    }

    /**
     * The description of this filter. For example: "JPG and GIF Images"
     */
    public String getDescription() {
        return "CSV File";
    }
}
