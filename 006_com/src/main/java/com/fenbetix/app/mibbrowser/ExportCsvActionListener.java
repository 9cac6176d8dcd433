/*
 * Exports a table model to a user-chosen CSV file. The action shows a save dialog and, on
 * approval, writes the header and all rows. Any IOException is reported in a message dialog rather
 * than thrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.core.data.DataTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <p>Title: ExportCsvActionListener</p>
 */

class ExportCsvActionListener implements ActionListener {
        JPanel parentPanel;
        DataTableModel tableModel;
        public ExportCsvActionListener(JPanel parentPanel, DataTableModel tableModel) {
            super();
            this.parentPanel = parentPanel;
            this.tableModel = tableModel;
        }
        public void actionPerformed(ActionEvent ae){

            CsvFileFilter2 filter = new CsvFileFilter2(this);

            final JFileChooser chooser = new JFileChooser();
            // Pre-fills the chooser's file name field with "*.CSV".
            chooser.setSelectedFile(new File("*.CSV"));
            chooser.setFileFilter(filter);
            int returnVal = chooser.showSaveDialog(null);
            // A cancel or an error from the chooser ends the action without writing anything.
            if (returnVal != JFileChooser.APPROVE_OPTION)
                return;
            try {
                writeInforIntoFile(tableModel,chooser.getSelectedFile().getPath());
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null,e);
            }

        }
        /**
         * Writes the column names first, then one line per row, with fields separated by commas
         * and lines ended by CRLF. Cell values are escaped but header names are written as they
         * are. A null cell becomes an empty field, so a three-column row with a null middle cell
         * is written as "a,,c". An existing file at the path is overwritten.
         */
        public static void writeInforIntoFile(DataTableModel tableModel,String destinationFile) throws IOException {
            FileWriter fw = null;
            fw = new FileWriter(destinationFile);
           int colCount = tableModel.getColumnCount();
           int ite = tableModel.getRowCount();
           for(int i=0;i<colCount;i++){
               fw.write(tableModel.getColumnName(i));
               if(i<colCount - 1)  fw.write(",");
           }
           fw.write("\r\n");

           for(int i=0;i<ite;i++){
                for(int k=0;k<colCount;k++){
                      Object obj = tableModel.getValueAt(i,k);
                      if(obj!=null) {
                          fw.write(csvEscape(obj.toString()));
                      }
                      if(k<colCount-1) fw.write(",");
                      obj = null;
                                }
                fw.write("\r\n");
            }
            fw.flush();
            fw.close();
      }

        /**
         * Returns the text unchanged unless it holds a comma, quote, CR or LF. Otherwise it wraps
         * the text in quotes and doubles inner quotes, so a,b"c becomes "a,b""c".
         */
        private static String csvEscape(String s) {
            if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\r') < 0 && s.indexOf('\n') < 0)
                return s;
            return "\"" + s.replace("\"", "\"\"") + "\"";
        }
    }
