/*
 * Saves tabular data to a CSV file when an action fires; subclasses supply an optional header
 * line, a row count and each row. actionPerformed picks a path with the native FileDialog on macOS
 * or a Swing save chooser elsewhere, then calls writeToFile and shows any IOException in a message
 * dialog. writeToFile writes the header if it is non-null, then each non-null row through
 * opencsv's CSVWriter, and then closes it. The static writeInforIntoFile does the same for an
 * SnmpTableModel: it uses the column names as the header and strips a fixed set of HTML font tags
 * from names and cells.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.StringUtil;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public abstract class CsvFileActionListener implements ActionListener {
    public CsvFileActionListener() {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String[] state = RuntimeState.getState();
        String _importFilePath = null;
        if (MainFrame.IS_MAC) {
            FileDialog fd = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
            fd.setVisible(true);
            String flieDirectory = fd.getFile();
            if (state != null || flieDirectory != null) {
                flieDirectory = fd.getDirectory() + flieDirectory;
                _importFilePath = flieDirectory;
            }
        } else {
            // The chooser starts with the name "*.CSV" and a filter built from this listener; the
            // chosen path is used as it is, with no suffix added.
            UpperCaseCsvFileFilter filter = new UpperCaseCsvFileFilter(this);
            JFileChooser _file = FileChooserFactory.createJFileChooser();
            _file.setSelectedFile(new File("*.CSV"));
            _file.setFileFilter(filter);
            if (state != null || _file.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                _importFilePath = _file.getSelectedFile().getAbsolutePath();
            }
        }

        if (_importFilePath != null) {
            try {
                this.writeToFile(_importFilePath);
            } catch (IOException exception) {
                // The exception itself is passed as the message, so the dialog shows its toString
                // text.
                JOptionPane.showMessageDialog(null, exception);
            }
        }
    }

    protected abstract String[] getCommentLine();

    protected abstract int getRowCount();

    protected abstract String[] getRow(int rowIndex);

    public void writeToFile(String csvFileName) throws IOException {
        String[] state = RuntimeState.getState();
        // FileWriter creates or truncates the file and uses the platform default encoding.
        FileWriter fw = new FileWriter(csvFileName);
        CSVWriter csvWriter = new CSVWriter(fw);
        String[] commentLine = this.getCommentLine();
        // A null header is skipped, so a subclass without column names writes only data rows.
        if (commentLine != null) {
            csvWriter.writeNext(commentLine);
        }

        int rowCount = this.getRowCount();

        for (int i = 0; i < rowCount; ++i) {
            String[] r = this.getRow(i);
            if (state != null) {
                return;
            }

            // Null rows are skipped rather than written as blank lines.
            if (r != null) {
                csvWriter.writeNext(r);
            }
        }

        // Closing the CSVWriter also closes the underlying FileWriter, which flushes the buffered
        // rows to the file.
        csvWriter.close();
    }

    public static void writeInforIntoFile(SnmpTableModel table, String fileName) throws IOException {
        FileWriter fw = new FileWriter(fileName);
        String[] state = RuntimeState.getState();
        CSVWriter _cvsWriter = new CSVWriter(fw);
        int _columnCounts = table.getColumnCount();
        int _rowCounts = table.getRowCount();
        // One array is reused for the header and for every row; writeNext writes it out before it
        // is overwritten.
        String[] nexeLine = new String[_columnCounts];

        for (int i = 0; i < _columnCounts; ++i) {
            String rowName = table.getColumnName(i);
            // Column names only lose the blue opening tag, so "<html><font color=blue>ifIndex"
            // becomes "ifIndex"; cells below also lose the red, green and closing tags.
            rowName = StringUtil.replaceString(rowName, "<html><font color=blue>", "");
            nexeLine[i] = rowName;

            if (state != null) {
                break;
            }
        }

        _cvsWriter.writeNext(nexeLine);

        for (int c = 0; c < _rowCounts; ++c) {
            if (state != null) {
                return;
            }

            for (int i = 0; i < _columnCounts; ++i) {
                Object value = table.getValueAt(c, i);
                if (value != null) {
                    // Example: "<html><font color=red>down</font>" becomes "down"; a null cell
                    // becomes an empty string instead.
                    String cell = StringUtil.replaceString(value.toString(), "<html><font color=blue>", "");
                    cell = StringUtil.replaceString(cell, "<html><font color=red>", "");
                    cell = StringUtil.replaceString(cell, "<html><font color=green>", "");
                    cell = StringUtil.replaceString(cell, "</font>", "");
                    nexeLine[i] = cell;
                } else {
                    nexeLine[i] = "";
                }
            }

            _cvsWriter.writeNext(nexeLine);
        }

        _cvsWriter.close();
    }
}
