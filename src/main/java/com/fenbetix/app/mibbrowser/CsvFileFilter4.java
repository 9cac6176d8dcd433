/*
 * File chooser filter that shows directories and files whose names end in ".csv", labelled "CSV
 * File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class CsvFileFilter4 extends FileFilter {
    final FileImporter owner;

    CsvFileFilter4(FileImporter owner) {
        super();
        this.owner = owner;
    }


    public boolean accept(File file) {
        // Accepting directories lets the user browse into folders while the filter is active.
        if(file.isDirectory())
            return true;

        // The name is lower-cased first, so "Data.CSV" matches as well as "data.csv".
        if(file.getName().toLowerCase().endsWith(".csv"))
            return true;

        return false;
    }

    public String getDescription() {
        return "CSV File";
    }
}
