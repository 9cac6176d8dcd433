/*
 * A file-chooser filter, labelled "CSV File", that keeps folders and .csv files; the held panel
 * only anchors an error dialog.
 */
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
     * Folders and names ending in ".csv" in any letter case pass.
     */
    @Override
    public boolean accept(File pathName) {
        boolean isBen = false;

        try {
            isBen = pathName.isDirectory() || pathName.getName().toLowerCase().endsWith(".csv");
        } catch (Exception ex) {
        	// On an exception the error is shown in a dialog and false is returned, which hides
        	// the entry.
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
