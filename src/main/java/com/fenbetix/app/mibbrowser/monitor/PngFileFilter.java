/*
 * File chooser filter that shows directories and files ending in ".png" in any case.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class PngFileFilter extends FileFilter {
    final MonitorGraphPanel panel;

    PngFileFilter(MonitorGraphPanel panel) {
        this.panel = panel;
    }

    public boolean accept(File f) {
        boolean b = false;
        try {
            // Directories are accepted so the user can browse, and the extension match ignores
            // case.
            b = f.isDirectory() || f.getName().toLowerCase().endsWith(".png");
        } catch (Exception e) {
            // Any exception raised while checking the file is shown in a message dialog, and the
            // file is then rejected.
            JOptionPane.showMessageDialog(this.panel.getRootPane().getParent(), e);
        }
        return b;
    }

    public String getDescription() {
        // This text labels the filter in the chooser's file type list.
        return ".png";
    }
}
