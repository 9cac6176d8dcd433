package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class PngFileFilter extends FileFilter {
    /**
     * The owner is used only as the parent of the error message dialog.
     */
    final GraphPane owner;

    PngFileFilter(GraphPane owner) {
        this.owner = owner;
    }

    /**
     * Whether the given file is accepted by this filter.
     */
    public boolean accept(File f) {
        boolean ret = false;
        String path = null;
        // The match is case-sensitive, so "a.PNG" is rejected. Directories are rejected too. On
        // any exception the user sees it and the file is rejected.
        try {
            path = f.getName();
            ret = path.endsWith(".png");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(owner.getRootPane().getParent(), ex);
        }
        return ret;
    }

    /**
     * The description of this filter. For example: "JPG and GIF Images"
     */
    public String getDescription() {
        return ".png";
    }
}
