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
            // Lower-case only: "chart.png" passes, "chart.PNG" does not, and directories are
            // rejected unless their name ends in ".png".
            accepted = file.getName().endsWith(".png");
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
