/*
 * Exports tabular data to a CSV file chosen by the user. Subclasses supply the header through
 * getCommentLine, the row count through getRowCount and each row through getRow. actionPerformed
 * asks for a path and then calls writeToFile, which pulls those values in that order and writes
 * them through opencsv. writeInforIntoFile is a separate static path that writes an SnmpTableModel
 * directly, stripping the HTML color tags used in its cells.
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

public abstract class CsvExportAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      String filePath = null;
      // On macOS the native FileDialog is used, and a null file name means the user cancelled, so
      // nothing is written.
      if (MainFrame.IS_MAC) {
         FileDialog fileDialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
         fileDialog.setVisible(true);
         String fileName = fileDialog.getFile();
         if (fileName == null) {
            return;
         }

         filePath = fileDialog.getDirectory() + fileName;
      } else {
         CsvFileFilter ff = new CsvFileFilter(this);
         final JFileChooser fc = FileChooserFactory.createJFileChooser();
         fc.setSelectedFile(new File("*.CSV"));
         fc.setFileFilter(ff);
         // 0 is JFileChooser.APPROVE_OPTION; on cancel filePath stays null and the write below is
         // skipped.
         if (fc.showSaveDialog(null) == 0) {
            filePath = fc.getSelectedFile().getAbsolutePath();
         }
      }

      if (filePath != null) {
         try {
            this.writeToFile(filePath);
         } catch (IOException e1) {
            // Write failures are shown in a dialog rather than thrown to the event dispatcher.
            JOptionPane.showMessageDialog(null, e1);
         }
      }
   }

   protected abstract int getRowCount();

   /**
    * May return null, in which case writeToFile writes no header line.
    */
   protected abstract String[] getCommentLine();

   /**
    * Called once for each index from 0 to getRowCount() - 1; a null result skips that row.
    */
   protected abstract String[] getRow(int rowIndex);

   public void writeToFile(String filePath) throws IOException {
      String[] bad = BuildFlags.getCachedStrings();
      FileWriter fw = new FileWriter(filePath);
      CSVWriter csvWriter = new CSVWriter(fw);
      String[] comments = this.getCommentLine();

      if (comments != null) {
         csvWriter.writeNext(comments);
      }

      int rowCount = this.getRowCount();
      int i = 0;

      // Rows are written only while BuildFlags.getCachedStrings() returns null; otherwise the file
      // holds at most the header line.
      while(bad == null && i < rowCount) {
         String[] row = this.getRow(i);

         if (bad != null) {
            break;
         }

         if (row != null) {
            csvWriter.writeNext(row);
         }

         ++i;
         if (bad != null) {
            break;
         }
      }

      // Closing the CSVWriter also flushes and closes the underlying FileWriter.
      csvWriter.close();
   }

   public static void writeInforIntoFile(SnmpTableModel snmpTableModel, String filePath) throws IOException {
      String[] bad = BuildFlags.getCachedStrings();
      FileWriter fw = new FileWriter(filePath);
      CSVWriter csvWriter = new CSVWriter(fw);
      int colCount = snmpTableModel.getColumnCount();
      int rowCount = snmpTableModel.getRowCount();
      String[] firstLine = new String[colCount];

      for(int i = 0; bad == null && i < colCount; ++i) {
         // Header cells drop only the blue font opening tag, while data cells below also drop the
         // red and green openings and the closing tag.
         String tmpColumn = StringUtil.replaceString(snmpTableModel.getColumnName(i), "<html><font color=blue>", "");
         firstLine[i] = tmpColumn;
      }

      csvWriter.writeNext(firstLine);
      label75:
      for(int r = 0; bad == null && r < rowCount; ++r) {
         for(int c = 0; bad == null && c < colCount; ++c) {
            Object tmpColumn = snmpTableModel.getValueAt(r, c);

            if (tmpColumn != null) {
               tmpColumn = tmpColumn.toString();
               tmpColumn = StringUtil.replaceString((String)tmpColumn, "<html><font color=blue>", "");
               tmpColumn = StringUtil.replaceString((String)tmpColumn, "<html><font color=red>", "");
               tmpColumn = StringUtil.replaceString((String)tmpColumn, "<html><font color=green>", "");
               tmpColumn = StringUtil.replaceString((String)tmpColumn, "</font>", "");
               firstLine[c] = (String)tmpColumn;
            } else {
               // The line array is reused, so clear cells that have no value in this row
               firstLine[c] = null;
            }

            tmpColumn = null;
            if (bad != null) {
               break label75;
            }
         }

         csvWriter.writeNext(firstLine);
         if (bad != null) {
            break;
         }
      }

      csvWriter.close();
   }
}
