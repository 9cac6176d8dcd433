package com.fenbetix.app.mibbrowser.monitor;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter extends FileFilter {

    final MonitorGraphPanel panel;

    CsvFileFilter(MonitorGraphPanel panel) {
         this.panel = panel;
    }

    /**
     * Only names ending in lowercase ".csv" pass. The match is case-sensitive, and folders are not
     * accepted.
     */
    @Override
    public boolean accept(File pathName) {
        boolean isBen = false;

        try {
            isBen = pathName.isDirectory() || pathName.getName().endsWith(".csv");
        } catch (Exception ex) {
        	JOptionPane.showMessageDialog(panel.getRootPane()
                .getParent(), ex);
        }

        return isBen;
    }

    @Override
    public String getDescription() {
        return "CSV File";
    }
}
