/*
 * Exports rows that a subclass supplies through getCSVData to a CSV file the user picks. With a
 * null runtime state, exportToCSV does nothing when that list is null or empty. Otherwise it opens
 * a native FileDialog on macOS or a Swing save chooser elsewhere. If the user chooses a path, it
 * appends ".csv" when needAddSuffix asks for it and passes the path and rows to
 * CsvWriter.writeCSV. The chooser's filter is built from this exporter.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChooserFactory;

import java.awt.Component;
import java.awt.FileDialog;
import java.util.List;

import javax.swing.JFileChooser;

public abstract class CsvExporter {
    /**
     * Component the Swing save dialog is shown over; the macOS FileDialog uses
     * MainFrame.getFrame() instead.
     */
    private Component _parent;

    public CsvExporter(Component v) {
        _parent = v;
    }

    /**
     * Rows to export; with a null runtime state, a null or empty list makes exportToCSV return
     * without showing any dialog.
     */
    public abstract List getCSVData();

    /**
     * The suffix is csv;
     */
    public boolean isSuffixAccessable(String suffix) {
        // Trims and lower-cases first, so " CSV " and "Csv" both match.
        if (suffix.trim().toLowerCase().equals("csv")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the path has no usable csv suffix.
     */
    public boolean needAddSuffix(String filePath) {
        String[] state = RuntimeState.getState();
        // Traced with a null state: "out" has no dot and returns true; "out." ends in a dot and
        // returns true; "out.txt" gives suffix "txt" and returns true; "out.CSV" gives "CSV",
        // which is accepted, so it returns false.
        if (state != null || filePath.contains(".")) {
            if (state == null && filePath.lastIndexOf(".") == filePath.length() - 1) {
                return true;
            }

            // Only the text after the last dot counts, so "data.csv.bak" gives "bak" and gets
            // ".csv" appended.
            String suffix = filePath.substring(filePath.lastIndexOf(".") + 1);
            boolean suffixAccessable = this.isSuffixAccessable(suffix);
            if (state == null && !suffixAccessable) {
                return true;
            }

            return state != null && suffixAccessable;
        } else {
            return true;
        }
    }

    /**
     * Function: Get the title and rows which from the table.
     * Set as the data for write to the CSV file.
     */
    public void exportToCSV() {
        String[] state = RuntimeState.getState();
        List outputData = this.getCSVData();
        if (state != null || outputData != null && outputData.size() != 0) {
            String _importFilePath = null;

            JFileChooser _file;
            // getFile() is null when the user cancels the native dialog, which leaves the path
            // null and skips the write.
            if (MainFrame.IS_MAC) {
                FileDialog fd = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
                fd.setVisible(true);
                String flieDirectory = fd.getFile();
                if (state != null || flieDirectory != null) {
                    // The directory and file name are joined without adding a separator.
                    flieDirectory = fd.getDirectory() + flieDirectory;
                    _importFilePath = flieDirectory;
                }

            } else {
                _file = FileChooserFactory.createJFileChooser();
                // Dialog type 1 is JFileChooser.SAVE_DIALOG and selection mode 0 is FILES_ONLY.
                _file.setDialogType(1);
                _file.setFileSelectionMode(0);
                _file.setDialogTitle("Export to CSV File");
                _file.setSize(400, 300);
                _file.setFileFilter(new CsvFileFilter(this));
                // showSaveDialog returns 0 (APPROVE_OPTION) only when the user confirms, so a
                // cancel leaves the path null.
                if (state != null || _file.showSaveDialog(this._parent) == 0) {
                    _importFilePath = _file.getSelectedFile().getAbsolutePath();
                }
            }

            if (state == null && _importFilePath != null) {
                // Typing "report" writes "report.csv", while "report.csv" is kept as it is.
                boolean needAddSuffix = this.needAddSuffix(_importFilePath);
                if (state == null) {
                    if (needAddSuffix) {
                        _importFilePath = _importFilePath + ".csv";
                    }

                    CsvWriter.writeCSV(_importFilePath, outputData);
                }
            }

        }
    }
}
