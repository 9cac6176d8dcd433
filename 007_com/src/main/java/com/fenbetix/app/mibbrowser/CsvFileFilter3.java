/*
 * File chooser filter for CSV files; the owning GraphDialog's window parents any error message.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter3 extends FileFilter {

    final GraphDialog owner;

    CsvFileFilter3(GraphDialog owner) {
        super();
        this.owner = owner;
    }

    public boolean accept(File arg0) {
        boolean ok = false;
        try {
            // Upper-casing the name makes the match case-insensitive, so "data.csv" and "DATA.CSV"
            // both pass, and directories pass so they can be browsed.
            ok = arg0.isDirectory() || arg0.getName().toUpperCase().endsWith(".CSV");
        }
        catch (Exception e) {
            // Any failure is shown to the user, and the file is rejected because ok is still
            // false.
            JOptionPane.showMessageDialog(owner.getRootPane().getParent(), e);
        }
        return ok;
    }

    public String getDescription() {
        return "CSV File";
    }
}
