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
            // The match is case-sensitive, so "data.CSV" is rejected. Directories do not match
            // either.
            b = f.getName().endsWith(".csv");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this.panel.getRootPane().getParent(), e);
        }
        return b;
    }

    public String getDescription() {
        return "CSV File";
    }
}
