package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Filter for .csv file
 *
 */
class CsvNameFileFilter extends FileFilter {
    /**
     * The owner is used only as the parent of the error message dialog.
     */
    final GraphPane owner;

    CsvNameFileFilter(GraphPane owner) {
        this.owner = owner;
    }

    /**
     * Whether the given file is accepted by this filter.
     */
    public boolean accept(File f) {
        boolean ret = false;
        String path = null;
        // Directories and names ending in ".csv" in any letter case pass, so the chooser
        // can browse into folders. On any exception the user sees it and the file is rejected.
        try {
            path = f.getName();
            ret = f.isDirectory() || path.toLowerCase().endsWith(".csv");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(owner.getRootPane().getParent(), ex);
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
