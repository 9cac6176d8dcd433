package com.fenbetix.app.mibbrowser.monitor;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter extends FileFilter {
    final MonitorGraphPanel panel;

    CsvFileFilter(MonitorGraphPanel panel) {
        this.panel = panel;
    }

    public boolean accept(File f) {
        boolean b = false;
        try {
            // Directories are accepted so the user can navigate, and the match ignores case, so
            // "data.CSV" is accepted too.
            b = f.isDirectory() || f.getName().toLowerCase().endsWith(".csv");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this.panel.getRootPane().getParent(), e);
        }
        return b;
    }

    public String getDescription() {
        return "CSV File";
    }
}
