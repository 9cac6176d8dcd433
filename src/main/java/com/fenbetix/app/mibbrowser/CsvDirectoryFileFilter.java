/*
 * A file chooser filter that accepts directories and names ending in ".csv" in any letter case,
 * with the label "CSV File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class CsvDirectoryFileFilter extends FileFilter {
    final AbstractFileImporter outer;

    CsvDirectoryFileFilter(AbstractFileImporter outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean accept(File file) {
        String[] state = RuntimeState.getState();
        boolean accepted = file.isDirectory();
        if(state == null) {
            if(!accepted) {
                // The name is lowercased first, so "REPORT.CSV" passes as well as "report.csv".
                accepted = file.getName().toLowerCase().endsWith(".csv");
                if(state != null) {
                    return accepted;
                }

                if(!accepted) {
                    return false;
                }
            }

            accepted = true;
        }

        return accepted;
    }

    @Override
    public String getDescription() {
        return "CSV File";
    }
}
