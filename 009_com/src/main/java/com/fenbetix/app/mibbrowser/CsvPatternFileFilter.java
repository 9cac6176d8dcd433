package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvPatternFileFilter extends FileFilter {
    final GraphPane outer;

    CsvPatternFileFilter(GraphPane outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean accept(File file) {
        boolean accepted = false;
        try {
            // Case-sensitive: "data.csv" passes, "data.CSV" does not, and directories are rejected
            // unless their name ends in ".csv".
            accepted = file.getName().endsWith(".csv");
        }
        catch(Exception e) {
            JOptionPane.showMessageDialog(this.outer.getRootPane().getParent(), e);
        }

        return accepted;
    }

    @Override
    public String getDescription() {
        return "CSV File";
    }
}
