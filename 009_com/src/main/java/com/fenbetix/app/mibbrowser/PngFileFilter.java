package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class PngFileFilter extends FileFilter {
    final GraphPane outer;

    PngFileFilter(GraphPane outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean accept(File file) {
        boolean accepted = false;
        try {
            // Case-insensitive: "chart.png" and "chart.PNG" both pass, and directories are
            // always accepted so they can be browsed.
            accepted = file.isDirectory() || file.getName().toLowerCase().endsWith(".png");
        }
        catch(Exception e) {
            JOptionPane.showMessageDialog(this.outer.getRootPane().getParent(), e);
        }

        return accepted;
    }

    @Override
    public String getDescription() {
        return ".png";
    }
}
