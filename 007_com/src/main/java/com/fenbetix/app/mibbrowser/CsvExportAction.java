package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * Provides a dialog for exporting an SnmpTableModel as a csv file.
 */
class CsvExportAction implements ActionListener {
    JPanel parentPanel;
    SnmpTableModel tableModel;

    public CsvExportAction(JPanel parentPanel, SnmpTableModel tableModel) {
        this.parentPanel = parentPanel;
        this.tableModel = tableModel;
    }

    /**
     * Shows a save dialog and, if not cancelled, exports the table model.
     */
    public void actionPerformed(ActionEvent e) {
        FileFilter myAllTextFilter = new CsvFileFilter2(this);
        JFileChooser fileChooser = new JFileChooser();
        // The file name field starts out filled with "*.CSV".
        fileChooser.setSelectedFile(new File("*.CSV"));
        fileChooser.setFileFilter(myAllTextFilter);

        int returnVal = fileChooser.showSaveDialog(null);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                // The path is used as chosen, with no extension added. An existing file is
                // overwritten.
                writeCsv(tableModel, fileChooser.getSelectedFile().getPath());
            } catch (IOException exc) {
                // A write failure is shown to the user as the exception's text.
                JOptionPane.showMessageDialog(null, exc);
            }
        }
    }

    /**
     * Writes the given table model to a file as comma separated text.
     *
     * @param tableModel SnmpTableModel to export
     * @param filePath file name to export to
     * @throws IOException if the file cannot be written
     */
    public static void writeCsv(SnmpTableModel tableModel, String filePath)
            throws IOException {
    	int debugLevel = MainFrame.controlFlag;
        FileWriter outFile = null;
        outFile = new FileWriter(filePath);
        int cols = tableModel.getColumnCount();
        int rows = tableModel.getRowCount();
        for(int x=0; x<cols; x++) {
            outFile.write(csvField(tableModel.getColumnName(x)));
            if( x<cols-1) outFile.write(",");
            if(debugLevel != 0)
                break;
        }
        outFile.write("\r\n");
        for(int i=0; i<rows; i++) {
            for(int j=0; j<cols; j++) {
                Object obj = tableModel.getValueAt(i,j);
                if(obj!=null)
                    outFile.write(csvField(obj.toString()));
                if(j<cols-1)
                    outFile.write(",");
                obj = null;
                if(debugLevel != 0)
                    break;
            }
            outFile.write("\r\n");
            if(debugLevel != 0)
                break;
        }
        outFile.flush();
        outFile.close();
    }

    /**
     * Quotes a value for csv output when it contains a separator, quote or line break.
     */
    private static String csvField(String s) {
        if (s.indexOf(',') < 0 && s.indexOf('"') < 0
                && s.indexOf('\r') < 0 && s.indexOf('\n') < 0)
            return s;
        return "\"" + s.replace("\"", "\"\"") + "\"";
    }
}
