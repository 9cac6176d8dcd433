package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and file names ending in ".csv" in any letter case.
 */
class UpperCaseCsvFileFilter extends FileFilter {
    final CsvFileActionListener outer;

    UpperCaseCsvFileFilter(CsvFileActionListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean accept(File file) {
        boolean accepted = false;
        try {
            // "DATA.CSV" and "data.csv" both pass, and directories always pass so the
            // user can navigate.
            accepted = file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
        }
        catch(Exception e) {
            JOptionPane.showMessageDialog(null, e);
        }

        return accepted;
    }

    @Override
    public String getDescription() {
        return "CSV File";
    }
}
