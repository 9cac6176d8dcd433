/*
 * Filters a Swing file chooser to directories and names ending in .csv in any letter case,
 * labelled "CSV File". If the check throws, the exception is shown in a dialog and the file is
 * rejected.
 */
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
        // Starts false so that a thrown check leaves the file rejected.
        boolean accepted = false;
        try {
            // "data.csv" and "data.CSV" both pass, and directories always pass so the user can
            // navigate.
            accepted = file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
        }
        catch(Exception e) {
            // The dialog is parented on the container that holds this pane's root pane.
            JOptionPane.showMessageDialog(this.outer.getRootPane().getParent(), e);
        }

        return accepted;
    }

    @Override
    public String getDescription() {
        return "CSV File";
    }
}
