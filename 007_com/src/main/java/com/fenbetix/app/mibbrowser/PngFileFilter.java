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
     * Case-sensitive: "chart.png" passes but "chart.PNG" does not. Directories are rejected, so
     * the chooser lists none.
     */
    public boolean accept(File arg0) {
        boolean ok = false;
        try {
            ok = arg0.getName().endsWith(".png");
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(owner.getRootPane().getParent(), e);
        }
        return ok;
    }

    public String getDescription() {
        return ".png";
    }
}
