/*
 * File chooser filter that accepts PNG images and directories and reports any error against the
 * owning GraphDialog's window.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class PngFileFilter extends FileFilter {

    final GraphDialog owner;

    PngFileFilter(GraphDialog owner) {
        super();
        this.owner = owner;
    }

    /**
     * Case-insensitive: "chart.png" and "chart.PNG" both pass. Directories are accepted, so
     * they can be browsed.
     */
    public boolean accept(File arg0) {
        boolean ok = false;
        try {
            ok = arg0.isDirectory() || arg0.getName().toLowerCase().endsWith(".png");
        }
        catch (Exception e) {
            // On failure the exception is shown, and the file is rejected because ok is still
            // false.
            JOptionPane.showMessageDialog(owner.getRootPane().getParent(), e);
        }
        return ok;
    }

    public String getDescription() {
        return ".png";
    }
}
