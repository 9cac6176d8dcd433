package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Accepts only file names ending in upper-case ".CSV", matched case-sensitively.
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
            // "DATA.CSV" passes but "data.csv" does not, and directories always pass so the
            // user can navigate.
            accepted = file.isDirectory() || file.getName().endsWith(".CSV");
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
